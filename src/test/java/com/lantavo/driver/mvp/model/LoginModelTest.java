package com.lantavo.driver.mvp.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.server.StandinServer;

/**
 * Logging in against the stand-in server and reading the driver back. Until the framework's HTTP
 * layer is on main this goes over plain OkHttp with the app's request shape; then through LoginModel.
 */
public class LoginModelTest {

    private static StandinServer server;
    private final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandinServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandinServer.stop();
    }

    private Response call(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url("https://driverapp.example" + path)
                .header("Authorization", "Basic " + token);
        if (json != null) {
            request.post(RequestBody.create(json, MediaType.get("application/json")));
        }
        return client.newCall(request.build()).execute();
    }

    private JsonObject envelope(String path, String json, String token) throws Exception {
        try (Response response = call(path, json, token)) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void wrongPasswordAsksForTheImageCodeThenTheDriverLogsInAndIsReadBack() throws Exception {
        String login = "{\"userPhone\":\"13800000001\",\"userPwd\":\"%s\",\"code\":\"%s\"}";
        assertEquals("账号或密码错误", envelope("/api/driver/login", String.format(login, "wrong", ""), null).get("msg").getAsString());
        assertEquals("验证码不能为空", envelope("/api/driver/login", String.format(login, "Lantavo123", ""), null).get("msg").getAsString());
        assertEquals("1", envelope("/api/driver/imgCode", "", null).get("state").getAsString());
        JsonObject result = envelope("/api/driver/login", String.format(login, "Lantavo123", server.imageCode()), null)
                .getAsJsonObject("result");
        assertEquals("0", result.get("associateWithCompany").getAsString());
        String token = result.get("token").getAsString();

        try (Response anonymous = call("/api/driver/getCurrentDriver", null, "null")) {
            assertEquals(401, anonymous.code());
        }
        JsonObject driver = envelope("/api/driver/getCurrentDriver", null, token).getAsJsonObject("result");
        assertEquals("王建国", driver.get("driverName").getAsString());
        assertEquals("13800000001", driver.get("driverPhone").getAsString());
    }
}
