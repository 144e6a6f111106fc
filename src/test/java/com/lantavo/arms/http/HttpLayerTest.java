/*
 * Drives real requests through the arms HTTP client against an in-process HTTPS server and checks
 * both sides of each exchange. startServer() loads a PKCS12 key, starts the server on a free port,
 * and points HttpManager's base URL at it, with retries off and caching off unless a request picks
 * its own cache mode. Each test first fills replies with a status and body per path, then sends
 * calls and reads back what answer() stored in received and receivedHeaders. run() subscribes a
 * Recorder and runs the main looper through idleUntil until the call ends, so every assertion sees
 * a finished event list.
 */
package com.lantavo.arms.http;

import static com.lantavo.driver.SignedInTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.callback.download.DownloadSubscriber;
import com.lantavo.arms.client.HttpManager;
import com.lantavo.arms.http.cache.model.CacheMode;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.http.interceptor.BaseResponseInterceptor;
import com.lantavo.arms.http.request.SimpleRequest;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.network.ApiRequest;
import com.lantavo.driver.network.ApiTypedRequest;
import com.lantavo.driver.network.JsonParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The arms HTTP layer against a local HTTPS server, reached under the app's host name.
 * RequestFactory can't compile in this branch yet (UserSession, DateUtils), so the calls are built
 * the way it builds them: ApiTypedRequest / ApiRequest on HttpManager's live common headers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private HttpsServer server;
    /**
     * Scheme, host and the server's port with no trailing slash; tests append paths or a "/" to
     * it.
     */
    private String base;
    /** path -> {status, body} the server answers with */
    private final Map<String, String[]> replies = new HashMap<>();
    /**
     * Per path, the request method, a space and the UTF-8 body text; a later request to the same
     * path overwrites the earlier entry.
     */
    private final Map<String, String> received = new HashMap<>();
    /**
     * Keys are the path, a space and the lower-cased header name, e.g. "/api/driver/login
     * authorization"; only the first value of each header is kept.
     */
    private final Map<String, String> receivedHeaders = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // The server's certificate comes from this PKCS12 store, opened with the same password for
        // the store and its key.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        try (FileInputStream in = new FileInputStream("target/standin/standin.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and null random select the JSSE defaults; only the server side of
        // TLS is configured here.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, read back below for the base URL; a backlog of
        // 0 means the system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // A single context on "/" sends every path to answer().
        server.createContext("/", this::answer);
        server.start();
        base = "https://driverapp.example:" + server.getAddress().getPort();
        HttpManager.init(RuntimeEnvironment.getApplication());
        // Retry count 0 makes a failed call end after one attempt, and NO_CACHE keeps one call's
        // result from being served to another.
        HttpManager.getInstance().setBaseUrl(base + "/").setRetryCount(0).setCacheMode(CacheMode.NO_CACHE);
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Records the request, then answers from replies; a path with no entry gets 404 and no body.
     */
    private void answer(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        received.put(path, exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        exchange.getRequestHeaders().forEach((k, v) -> receivedHeaders.put(path + " " + k.toLowerCase(), v.get(0)));
        String[] reply = replies.getOrDefault(path, new String[]{"404", ""});
        byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells the server no body follows, which is how an empty reply such as the
        // 401 case is sent; otherwise the exact byte count is declared.
        exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Everything one subscriber got: values, then the error or "complete". */
    private static class Recorder<T> extends ProgressSubscriber<T> {
        /**
         * Values first, then an ApiException or the string "complete"; done() looks only at the
         * last entry.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * A null dialog passes a null supplier; otherwise the lambda hands the dialog to
         * ProgressSubscriber, which the first test sees shown during the call and hidden after it.
         */
        Recorder(Activity activity, Dialog dialog) {
            super(activity, dialog == null ? null : () -> dialog);
        }

        @Override
        public void onNext(T t) {
            // Each override calls super first, so the base subscriber's handling runs before the
            // event is recorded.
            super.onNext(t);
            events.add(t);
        }

        @Override
        public void onError(ApiException e) {
            super.onError(e);
            events.add(e);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            events.add("complete");
        }

        /**
         * True once the last event is terminal; a list holding only values is not done.
         */
        boolean done() {
            return !events.isEmpty() && (events.get(events.size() - 1) instanceof ApiException
                    || "complete".equals(events.get(events.size() - 1)));
        }
    }

    /**
     * No activity or dialog; blocks by running the main looper until the call ends, or idleUntil
     * fails the test after its time limit.
     */
    private <T> List<Object> run(Observable<T> call) {
        Recorder<T> recorder = new Recorder<>(null, null);
        call.subscribe(recorder);
        idleUntil(recorder::done);
        return recorder.events;
    }

    @Test
    public void typedCallGetsResultAndStringCallGetsTheWholeEnvelope() throws Exception {
        replies.put("/api/driver/login", new String[]{"200",
                "{\"state\":\"1\",\"msg\":\"\",\"result\":{\"token\":\"t1\",\"needVerify\":\"0\"}}"});
        replies.put("/api/driver/getCompany", new String[]{"200", "{\"state\":\"0\",\"msg\":\"no company\"}"});
        // Added to HttpManager's common headers, this value is expected on the login request,
        // checked below under "/api/driver/login authorization".
        HttpManager.getInstance().getCommonHeaders().put("Authorization", "Basic t0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);

        Recorder<LoginResult> login = new Recorder<>(activity, dialog);
        new ApiTypedRequest("/api/driver/login")
                .upJson(new JsonParams().put("userPhone", "138").put("userPwd", "pw").toString())
                .executeClass(LoginResult.class).subscribe(login);
        // Checked right after subscribe and before the looper runs, so the dialog must be shown on
        // subscription itself.
        assertTrue(dialog.isShowing());
        idleUntil(login::done);
        assertFalse(dialog.isShowing());
        // The typed call yields the envelope's result parsed as LoginResult, token "t1", followed
        // by completion.
        assertEquals("t1", ((LoginResult) login.events.get(0)).getToken());
        assertEquals("complete", login.events.get(1));
        assertTrue(received.get("/api/driver/login").startsWith("POST {"));
        assertTrue(received.get("/api/driver/login").contains("\"userPhone\":\"138\""));
        assertEquals("Basic t0", receivedHeaders.get("/api/driver/login authorization"));

        // With String.class the whole body comes back as text, envelope included, and its state
        // "0" raises no error.
        List<Object> company = run(new ApiRequest("/api/driver/getCompany").executeClass(String.class));
        assertEquals("{\"state\":\"0\",\"msg\":\"no company\"}", company.get(0));
        // Sent without a body, this call arrives as a GET, while the login with upJson arrived as
        // a POST.
        assertTrue(received.get("/api/driver/getCompany").startsWith("GET"));

        HttpManager manager = HttpManager.getInstance();
        // getUrl joins base and path with exactly one slash: base plus "/api/x", base plus
        // "api/x", and base + "/" plus "api/x" all give base + "/api/x".
        assertEquals(base + "/api/x", manager.setBaseUrl(base).getUrl("/api/x"));
        assertEquals(base + "/api/x", manager.setBaseUrl(base).getUrl("api/x"));
        assertEquals(base + "/api/x", manager.setBaseUrl(base + "/").getUrl("api/x"));
    }

    @Test
    public void refusalIsCodeZeroWithTheServersMessageAndOtherFailuresHaveNone() throws Exception {
        replies.put("/api/order/certificationRecord", new String[]{"200",
                "{\"state\":\"0\",\"msg\":\"验证码错误\",\"errorCode\":\"x\"}"});
        // State "0" becomes a single ApiException with code 0 and the server's msg; no value and
        // no completion follow, hence exactly one event.
        List<Object> refused = run(new ApiTypedRequest("/api/order/certificationRecord").upJson("{}")
                .executeClass(Object.class));
        assertEquals(1, refused.size());
        assertEquals(0, ((ApiException) refused.get(0)).getCode());
        assertEquals("验证码错误", ((ApiException) refused.get(0)).getMessage());

        // A 200 body that isn't JSON fails parsing, giving PARSE_ERROR and no message.
        replies.put("/api/order/broken", new String[]{"200", "<html>"});
        ApiException parse = (ApiException) run(new ApiTypedRequest("/api/order/broken")
                .executeClass(LoginResult.class)).get(0);
        assertEquals(ApiException.PARSE_ERROR, parse.getCode());
        assertNull(parse.getMessage());

        // With the server stopped the connection fails, so the call ends with NETWORK_ERROR and
        // again no message.
        server.stop(0);
        ApiException network = (ApiException) run(new ApiTypedRequest("/api/order/certificationRecord")
                .executeClass(Object.class)).get(0);
        assertEquals(ApiException.NETWORK_ERROR, network.getCode());
        assertNull(network.getMessage());
    }

    @Test
    public void interceptorSeesEachReplyAndA401EndsTheCall() throws Exception {
        List<String> seen = new ArrayList<>();
        // Records the code and body of each reply and never reports it expired, so
        // onResponseExpired is not reached here.
        BaseResponseInterceptor interceptor = new BaseResponseInterceptor() {
            @Override
            public boolean isResponseExpired(Response response, String body) {
                seen.add(response.code() + " " + body);
                return false;
            }

            @Override
            public Response onResponseExpired(Interceptor.Chain chain, String body) {
                return null;
            }
        };
        // An empty body, so the interceptor sees "401 " with nothing after the space.
        replies.put("/api/order/getCurrentOrders", new String[]{"401", ""});
        replies.put("/api/common/getContactTel", new String[]{"200",
                "{\"state\":\"1\",\"errorCode\":\"permission.supplier-not-selected\",\"result\":{\"a\":1}}"});

        // The 401 passes through the interceptor first and then ends the call with an ApiException
        // carrying code 401.
        List<Object> expired = run(new ApiRequest("/api/order/getCurrentOrders").addInterceptor(interceptor)
                .executeClass(Object.class));
        assertEquals(401, ((ApiException) expired.get(0)).getCode());
        assertEquals("401 ", seen.get(0));

        // An errorCode beside state "1" does not stop the call; the result object comes through,
        // its toString giving {"a":1}.
        List<Object> passed = run(new ApiRequest("/api/common/getContactTel").addInterceptor(interceptor)
                .executeClass(Object.class));
        // Index 1 is this second reply, since the first call added exactly one entry.
        assertTrue(seen.get(1).startsWith("200 {\"state\":\"1\",\"errorCode\":\"permission.supplier-not-selected\""));
        assertEquals("{\"a\":1}", passed.get(0).toString());
    }

    @Test
    public void multipartUploadDeliversFieldsAndFiles() throws Exception {
        replies.put("/api/order/uploadOrderPhotos", new String[]{"200",
                "{\"state\":\"1\",\"result\":[\"https://files.example/p/1.jpg\"]}"});
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));

        // The multipart header makes the parameter and the file separate parts; the server then
        // sees a generated boundary in the Content-Type.
        List<Object> events = run(new ApiTypedRequest("/api/order/uploadOrderPhotos")
                .addHeader("Content-Type", "multipart/form-data")
                .addParam("orderId", "42")
                .addFile("photo", photo, null)
                .executeClass(Object.class));

        String body = received.get("/api/order/uploadOrderPhotos");
        assertTrue(receivedHeaders.get("/api/order/uploadOrderPhotos content-type").startsWith("multipart/form-data; boundary="));
        // The "\r\n\r\n42\r\n" check shows the field value stands alone between its part headers
        // and the next boundary.
        assertTrue(body.contains("name=\"orderId\"") && body.contains("\r\n\r\n42\r\n"));
        // The file part carries the temp file's own name as filename, and its bytes follow.
        assertTrue(body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
        assertTrue(body.contains("JPEGDATA"));
        // the photo screen reads the stored photo's URL from the result's JSON text
        assertEquals("https://files.example/p/1.jpg", new JSONArray(events.get(0).toString()).getString(0));
    }

    @Test
    public void cachedCopyComesFirstAndTheServersOnlyWhenItDiffers() throws Exception {
        String tabsA = "{\"state\":\"1\",\"result\":[\"a\"]}";
        String tabsB = "{\"state\":\"1\",\"result\":[\"b\"]}";
        replies.put("/api/message/getMessageTabList", new String[]{"200", tabsA});
        // First call, empty cache: only the server's tabsA, then completion.
        assertEquals(List.of(tabsA, "complete"), run(tabs()));
        // The server now answers tabsB; the cached tabsA comes first, then tabsB because it
        // differs, and tabsB becomes the cached copy.
        replies.put("/api/message/getMessageTabList", new String[]{"200", tabsB});
        assertEquals(List.of(tabsA, tabsB, "complete"), run(tabs()));
        // Cache and server both hold tabsB now, so the duplicate is dropped and only one value
        // precedes completion.
        assertEquals(List.of(tabsB, "complete"), run(tabs()));
    }

    private Observable<String> tabs() {
        // The same cacheKey on every call makes the three runs share one cached entry; this cache
        // mode overrides the NO_CACHE default set in startServer.
        return new ApiTypedRequest("/api/message/getMessageTabList").cacheKey("messageTabList")
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT).executeClass(String.class);
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        StringBuilder content = new StringBuilder();
        // Each line is "line ", the number and a newline: 30000 fixed bytes plus 18890 digits
        // gives a 48890-byte body.
        for (int i = 0; i < 5000; i++) {
            content.append("line ").append(i).append('\n');
        }
        replies.put("/files/manual.pdf", new String[]{"200", content.toString()});
        File dir = Files.createTempDirectory("download").toFile();
        // One-element arrays let the anonymous subscriber store results the test reads; path[0]
        // stays null until success or failure.
        String[] path = new String[1];
        boolean[] done = new boolean[1];

        // A full URL is given, so the base URL isn't used; the cookie must reach the server as a
        // Cookie header, and the file is saved in dir as m.pdf.
        new SimpleRequest(base + "/files/manual.pdf").cookie("sid=9").savePath(dir.getPath()).saveName("m.pdf")
                .execute(new DownloadSubscriber<String>() {
                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onProgress(long current, long total, boolean finished) {
                        // Keeps only the latest flag, so it ends true only if the last progress
                        // call reported the end.
                        done[0] = finished;
                    }

                    @Override
                    public void onDownloadComplete(String data) {
                        path[0] = data;
                    }

                    @Override
                    public void onDownloadFailed(ApiException e) {
                        // A failure also fills path[0], ending the wait; the path assertion then
                        // shows the error code.
                        path[0] = "failed " + e.getCode();
                    }
                });
        idleUntil(() -> path[0] != null);

        assertEquals(new File(dir, "m.pdf").getPath(), path[0]);
        assertTrue(done[0]);
        // The saved file must match the served text exactly.
        assertEquals(content.toString(), new String(Files.readAllBytes(new File(path[0]).toPath()), StandardCharsets.UTF_8));
        assertEquals("sid=9", receivedHeaders.get("/files/manual.pdf cookie"));
    }
}
