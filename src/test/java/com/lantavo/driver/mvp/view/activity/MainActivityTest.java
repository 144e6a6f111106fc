/*
 * Checks MainActivity as a signed-in driver sees it, using launch(), controller, idleUntil,
 * dialogWith and tapOk inherited from SignedInTest. It covers the home tab and unread badge, the
 * password-change and current-order prompts on opening, tab state across recreation, orders opened
 * from a push intent, the offer of notification settings, exit on two back presses, and badge
 * updates sent over LocalBroadcastManager.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.mvp.model.result.NewMsgResult;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends SignedInTest {

    @Test
    public void opensOnHomeWithTheUnreadBadgeThenOffersThePasswordChangeAndTheCurrentOrder() {
        MainActivity main = (MainActivity) launch();
        TextView badge = main.findViewById(R.id.tv_message_number);
        String task = app.getString(R.string.dialog_task_title);
        // The task dialog and the badge count arrive on separate responses, so both must be in
        // before asserting.
        idleUntil(() -> dialogWith(task) != null && badge.getText().length() > 0);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertEquals("3", badge.getText().toString());

        // Both prompts are open at once. OK on the password prompt starts AlterPasswordActivity,
        // and OK on the task prompt opens OrderDetailActivity for the current order.
        tapOk(app.getString(R.string.dialog_alter_password));
        assertEquals(AlterPasswordActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapOk(task);
        Intent order = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The task prompt passes the order id as a string extra.
        assertEquals("1003", order.getStringExtra("orderId"));
    }

    @Test
    public void tabsKeepTheirPositionAcrossRecreationAndThePasswordPromptComesOnce() {
        MainActivity main = (MainActivity) launch();
        // Dismissing the password prompt here is what should keep it from coming back after
        // recreation.
        dialogWith(app.getString(R.string.dialog_alter_password)).findViewById(R.id.btn_dialog_cancel).performClick();
        main.findViewById(R.id.tab_message).performClick();
        // Fragment show/hide transactions commit on the main looper, so it must run before the
        // fragments' state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(main.messageFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());

        // recreate() acts like a configuration change: the activity is rebuilt from its saved
        // state.
        main = (MainActivity) controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.findViewById(R.id.tab_message).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
        // the restored tabs are shown again, not added a second time
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.layout_content)).getChildCount());
        assertTrue(main.messageFragment.isVisible());
        assertTrue(main.homeFragment.isHidden());
        // The password prompt is not offered a second time after recreation.
        assertNull(dialogWith(app.getString(R.string.dialog_alter_password)));
    }

    @Test
    public void aPushOfPageType1OpensItsOrder() {
        launch();
        PushMessageBean push = new PushMessageBean();
        push.setGotoPageType(1);
        push.setOrderId(1001);
        // newIntent delivers the push through onNewIntent, as a push tap on an open screen would.
        controller.newIntent(new Intent().putExtra("message", push));
        Intent order = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // Here the order id is an int extra, unlike the string the task prompt passes.
        assertEquals(1001, order.getIntExtra("orderId", 0));
    }

    @Test
    public void blockedNotificationsAreOfferedTheirSettings() {
        // Notifications are blocked before launch, so the screen offers their settings on opening.
        Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        launch();
        tapOk(app.getString(R.string.dialog_notification_open));
        Intent settings = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings intent names this app's package, so the app's own notification page opens.
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = (MainActivity) launch();
        // No looper time passes between the two presses, so the second falls within the exit
        // window the first one opened.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBadgeShowsAtMost99AndHidesAtNone() {
        MainActivity main = (MainActivity) launch();
        TextView badge = main.findViewById(R.id.tv_message_number);
        idleUntil(() -> badge.getText().length() > 0);
        NewMsgResult counts = new NewMsgResult();
        // 150 unread messages show as "99", the badge's cap.
        counts.setAllNewMsgCount(150);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.lantavo.driver.msgnum").putExtra("data", counts));
        ShadowLooper.idleMainLooper();
        assertEquals("99", badge.getText().toString());
        counts.setAllNewMsgCount(0);
        // A count of zero hides the badge entirely instead of showing "0".
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.lantavo.driver.msgnum").putExtra("data", counts));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
