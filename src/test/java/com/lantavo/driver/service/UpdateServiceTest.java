/*
 * Launches the signed-in app, follows the update dialog into UpdateService and on to the installer
 * intent, and checks that the service stops itself when restarted without an intent and that
 * closing a forced update finishes MainActivity.
 */
package com.lantavo.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.mvp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpdateServiceTest extends SignedInTest {

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch();
        String title = app.getString(R.string.dialog_update_title);
        idleUntil(() -> dialogWith(title) != null);
        // A postpone button is offered, so this update is optional, unlike the forced one in the
        // last test.
        assertNotNull(viewWith(dialogWith(title).getWindow().getDecorView(), app.getString(R.string.dialog_update_postpone)));
        tap(app.getString(R.string.dialog_update_ok));

        // Robolectric records a started service's intent without running it, so the service is
        // built and started from that intent by hand.
        Intent start = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("https://driverapp.example/download/driver-1.1.0.apk", start.getStringExtra("updateUrl"));
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        Intent[] install = new Intent[1];
        // The array lets the lambda hand out the intent it found while idleUntil keeps calling it.
        idleUntil(() -> (install[0] = Shadows.shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK reaches the installer through the app's FileProvider authority, not a file URI.
        assertEquals("com.lantavo.driver.fileProvider", install[0].getData().getAuthority());
        // The download is left under AppConfig.DOWNLOAD_PATH and is not empty.
        assertTrue(new File(AppConfig.DOWNLOAD_PATH, "acme_driver.apk").length() > 0);
    }

    @Test
    public void restartedWithoutItsIntentTheServiceStopsItself() {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // Android passes a null intent when it restarts a sticky service, so no updateUrl is there
        // to download.
        service.onStartCommand(null, 0, 1);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closingAForcedUpdateClosesTheApp() {
        // Lowering the installed versionName to 0.8.0 makes the offered update a forced one.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.8.0";
        MainActivity main = (MainActivity) launch();
        String title = app.getString(R.string.dialog_update_title);
        idleUntil(() -> dialogWith(title) != null);
        tap(app.getString(R.string.close));
        assertTrue(main.isFinishing());
    }
}
