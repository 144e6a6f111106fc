/*
 * Exercises the settings screen, the about page, the notification switch and the login environment
 * screen through Robolectric, checking which screens each tap starts and what each choice leaves
 * in storage. The started helper clicks a view and reads the next started intent. The push test
 * registers push and sets an alias before the screen opens, so the switch has a registration to
 * undo and redo. The environment test opens the environment screen twice from the login title,
 * first saving the preselected host unchanged and then switching to another host.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.storage.SessionStore;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The settings rows, the about page, the push switch and the server environment screen.
 */
public class SettingJobsTest extends StandinSession {

    /**
     * Clicks the view and returns the class name of the activity it started.
     * getNextStartedActivity removes the intent from the shadow's queue, so calls in a row each
     * see only their own click's intent. A click that starts nothing yields null and fails with a
     * NullPointerException.
     */
    private static String started(android.app.Activity screen, int row) {
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsLeadToAboutAndItsAgreements() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both rows are checked on the same settings instance, which works because each call takes
        // its own intent off the queue.
        assertEquals(AboutActivity.class.getName(), started(settings, R.id.tv_user_about));
        assertEquals(NotificationSettingActivity.class.getName(), started(settings, R.id.tv_user_notification));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about page is built directly rather than from the intent started above; only its
        // agreement rows are under test.
        about.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        // Each agreement row hands its page to WebActivity through the "url" extra.
        assertEquals("https://m.driverapp.example/info/RegInfo", agreement.getStringExtra("url"));
        about.findViewById(R.id.tv_privacy).performClick();
        assertEquals("https://m.driverapp.example/info/Privacy", shadowOf(about).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void thePushSwitchIsStoredAndUnsetsOrRegistersPush() {
        PushManager.registerPush(app);
        PushManager.setAlias(app, "13800000001");
        app.getSharedPreferences("mipush", Context.MODE_PRIVATE).edit().remove("regId").commit();
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        CompoundButton push = screen.findViewById(R.id.switch_notification);
        // The switch opens checked because push was registered just above.
        assertTrue(push.isChecked());
        // Turning the switch off is checked three ways: the stored flag, the alias in the "mipush"
        // preferences and the registration id.
        push.performClick();
        assertFalse(PushManager.isNotificationEnabled());
        assertNull(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
        assertNull(MiPushClient.getRegId(app));
        // Turning it on again must register anew, so a registration id exists afterwards.
        push.performClick();
        assertTrue(PushManager.isNotificationEnabled());
        assertNotNull(MiPushClient.getRegId(app));
        // The stored choice is what the screen shows next time.
        push.performClick();
        // A fresh screen reads the stored choice and shows the switch off.
        assertFalse(Robolectric.buildActivity(NotificationSettingActivity.class).setup().get()
                .<CompoundButton>findViewById(R.id.switch_notification).isChecked());
    }

    @Test
    public void theChosenServerEnvironmentTakesTheNextRequest() throws Exception {
        // Index 4 is stored before login opens, so the environment screen should show radioButton4
        // as already chosen.
        SessionStore.saveUrlIndex(app, 4);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A long press on the login title opens the environment screen. The cast fails if any
        // other screen is started.
        login.findViewById(R.id.tv_title).performLongClick();
        LoginSettingActivity unchanged = (LoginSettingActivity) next();
        assertEquals(R.id.radioButton4, unchanged.<RadioGroup>findViewById(R.id.radioGroup).getCheckedRadioButtonId());
        // saving the choice shown keeps it
        unchanged.findViewById(R.id.btn_login).performClick();
        assertEquals(4, SessionStore.getUrlIndex(app));

        // A second long press opens a new environment screen, this time to change the choice.
        login.findViewById(R.id.tv_title).performLongClick();
        LoginSettingActivity screen = (LoginSettingActivity) next();
        RadioGroup hosts = screen.findViewById(R.id.radioGroup);
        hosts.check(R.id.radioButton1);
        screen.findViewById(R.id.btn_login).performClick();
        // Saving a new choice also closes the environment screen.
        assertTrue(screen.isFinishing());
        assertEquals(1, SessionStore.getUrlIndex(app));
        // A request made after saving is checked by the host it reached. This shows the stored
        // index changes where requests go, not only what is saved.
        currentDriver();
        assertEquals("driverapp-dev.fleetco.example", server.lastHost());
    }
}
