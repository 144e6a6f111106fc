package com.lantavo.driver;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantavo.driver.mvp.model.LoginModel;
import com.lantavo.driver.navigation.UserSession;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

/**
 * A signed-in session whose app folders exist, ended by logging out; with the server calls, photos
 * and strokes the order's jobs are driven by.
 */
public abstract class StandinSession extends SignedInTest {

    @Before
    public void createFolders() {
        AppConfig.init();
    }

    @After
    public void logOut() {
        UserSession.logout();
    }

    /** Logs the driver in again, as the login screen does. */
    protected void logIn() throws Exception {
        UserSession.login(app, await(new LoginModel().login("13800000001", "Lantavo123", null, "")));
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        idleUntil(done);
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
