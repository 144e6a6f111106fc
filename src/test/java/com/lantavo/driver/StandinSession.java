package com.lantavo.driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantavo.driver.navigation.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import me.iwf.photopicker.PhotoPickerActivity;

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

    /** Runs the main looper until done holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier done) {
        idleUntil(done);
    }

    /** A photo as the camera or the album would hand it over. */
    protected File jpeg(String name) throws IOException {
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /** Answers the photo picker the screen opened with the given photo picked. */
    protected static void answerPicker(Activity screen, File photo) {
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
    }

    /** A finger's stroke across a view. */
    public static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
    }
}
