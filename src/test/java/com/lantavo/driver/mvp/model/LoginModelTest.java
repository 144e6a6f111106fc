/*
 * Logs in through LoginModel and checks the server's replies and the driver stored in UserSession.
 * Before each test the server is started, the application is taken from Robolectric, and AppConfig
 * and the HTTP client are set up. After each test the session is logged out and the server
 * stopped. The single test walks the refusals in order — wrong password, then missing image code —
 * before a login with the code the server issued.
 */
package com.lantavo.driver.mvp.model;

import static com.lantavo.driver.SignedInTest.await;
import static com.lantavo.driver.SignedInTest.currentDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.network.HttpConfigurator;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandinServer;

/** Logging in through LoginModel against the stand-in server and reading the driver back. */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    private StandinServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.init();
        HttpConfigurator.initHttp(app);
    }

    @After
    public void stopServer() throws Exception {
        // The logout runs before the server stops, so the session is cleared even though later
        // tests start a new server.
        UserSession.logout();
        StandinServer.stop();
    }

    /**
     * await reports a failed call as an AssertionError whose cause is the ApiException. This
     * helper unwraps it, checks that it is a server refusal, and returns the server's message. A
     * cause of any other type fails with a ClassCastException.
     */
    private static String refusal(Observable<?> call) {
        ApiException refused = (ApiException) assertThrows(AssertionError.class, () -> await(call)).getCause();
        assertEquals(ApiException.SERVER_REFUSED, refused.getCode());
        return refused.getMessage();
    }

    @Test
    public void wrongPasswordAsksForTheImageCodeThenTheDriverLogsInAndIsReadBack() throws Exception {
        LoginModel model = new LoginModel();
        assertEquals("账号或密码错误", refusal(model.login("13800000001", "wrong", null, "")));
        // The right password is still refused, because after the wrong one the server requires an
        // image code and none is sent.
        assertEquals("验证码不能为空", refusal(model.login("13800000001", "Lantavo123", null, "")));
        // The image code call returns JSON, and its "state" field is checked as "1".
        assertEquals("1", new JSONObject(await(model.getImgCode())).getString("state"));
        // server.imageCode() supplies the code this server issued, which lets the login pass.
        LoginResult login = await(model.login("13800000001", "Lantavo123", null, server.imageCode()));
        assertEquals("0", login.getAssociateWithCompany());

        // The login result must be stored in the session before currentDriver can read the driver
        // back.
        UserSession.login(app, login);
        UserInfo driver = currentDriver();
        assertEquals("王建国", driver.getDriverName());
        assertEquals("13800000001", driver.getDriverPhone());
    }
}
