package com.lantavo.driver;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.model.LoginModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.network.HttpConfigurator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;
import standin.server.StandinServer;

/**
 * The stand-in server started in the test's JVM and the seeded driver logged in through the app's
 * own login call, as the login screen leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandinSession {

    protected StandinServer server;
    protected Application app;

    @Before
    public void startAndLogIn() throws Exception {
        server = StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        AppConfig.init();
        HttpConfigurator.initHttp(app);
        logIn();
    }

    protected void logIn() throws Exception {
        LoginResult login = await(new LoginModel().login("13800000001", "Lantavo123", null, ""));
        UserSession.login(app, login);
        UserInfo[] user = new UserInfo[1];
        ApiRequests.getCurrentDriver(new ApiRequests.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                user[0] = result;
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> user[0] != null);
    }

    @After
    public void logOut() throws Exception {
        UserSession.logout();
        StandinServer.stop();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    /** The first value of a server call, the main looper running meanwhile. */
    public static <T> T await(Observable<T> call) throws InterruptedException {
        Object[] result = new Object[1];
        call.subscribe(value -> result[0] = value, error -> result[0] = error);
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** A photo as the camera or the album would hand it over. */
    protected File jpeg(String name) throws IOException {
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** A finger's stroke across a view. */
    public static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
    }
}
