/*
 * Each test opens the me tab fresh through meTab, then acts on its views and checks texts, started
 * intents and services, dialogs, toasts, the saved file, shared preferences or UserSession.
 * closeMain destroys the previous main screen both before meTab launches a new one and after every
 * test. Waiting happens through idleUntil on the main looper, or by idling it for a fixed duration
 * where the screen works on a timer. The WeChat test feeds the app a hand-built SendAuth response
 * through the WeChat SDK's message channel and the app's WXEntryActivity.
 */
package com.lantavo.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.mvp.view.activity.CertificateInfoActivity;
import com.lantavo.driver.mvp.view.activity.DriverScoreNewActivity;
import com.lantavo.driver.mvp.view.activity.DriverScoreShowActivity;
import com.lantavo.driver.mvp.view.activity.LoginActivity;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.mvp.view.activity.OrderListActivity;
import com.lantavo.driver.mvp.view.activity.OrganizationActivity;
import com.lantavo.driver.mvp.view.activity.SettingActivity;
import com.lantavo.driver.mvp.view.activity.UserInfoActivity;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.service.UpdateService;
import com.lantavo.driver.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The me tab of the main screen: profile summary, star level, clock in, WeChat, the official
 * account's QR code, its rows and logging out.
 */
public class UserFragmentTest extends SignedInTest {

    /**
     * The screen most recently opened by meTab. text() always reads from it.
     */
    private MainActivity main;

    /** The app started, its main screen's me tab shown once the profile and the growth score are in. */
    private MainActivity meTab() {
        // Closing first lets a test call meTab twice, as the clock-in test does. Only one main
        // screen is then alive to receive WeChat's code.
        closeMain();
        main = (MainActivity) launch();
        // The version check must have answered before switching tabs. The rows test then relies on
        // the update marker shown from that result.
        idleUntil(() -> main.updateVersionResult != null);
        main.findViewById(R.id.tab_user).performClick();
        // A single idle runs the tab switch's fragment transaction, so the views read by text()
        // exist before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> text(R.id.tv_user_company).length() > 0 && text(R.id.tv_user_score).length() > 0);
        return main;
    }

    /** A closed screen's tab no longer answers WeChat's code, which every tab subscribed to. */
    @After
    public void closeMain() {
        // The null check lets this run after a test that never launched, and twice in a row (once
        // from meTab and once as @After).
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The toast appears only after an asynchronous reply, so its text is polled instead of read
     * once.
     */
    private void toast(String expected) {
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsProfileStarLevelAndGrowthScore() throws Exception {
        meTab();
        assertEquals("王建国", text(R.id.tv_user_name));
        assertEquals("13800000001", text(R.id.tv_user_phone));
        assertEquals("4.8", text(R.id.tv_score));
        // 120 base + 30 permanent reward - 10 penalty in force + 20 finished task = 160: level 2, up to 200.
        assertEquals("2星", text(R.id.text_level));
        // The score is split across two views: "成长分 160/" holds the current value and the slash,
        // and the next view holds the 200 cap.
        assertEquals("成长分 160/", text(R.id.tv_user_score));
        assertEquals("200", text(R.id.tv_user_score2));
        // The driver starts out unbound, so the state shows the unbound string resource.
        assertEquals(main.getString(R.string.user_unbind), text(R.id.tv_wechat_state));
        // The licence is valid until 2030: no remark.
        assertEquals("", text(R.id.tv_driver_license2));
    }

    @Test
    public void clockingInShowsTheDialogForASecondAndStaysSigned() throws Exception {
        meTab();
        main.findViewById(R.id.iv_user_sign).performClick();
        idleUntil(() -> main.findViewById(R.id.iv_user_sign2).getVisibility() == View.VISIBLE);
        Dialog clockIn = ShadowDialog.getLatestDialog();
        assertTrue(clockIn.isShowing());
        // Advancing the looper's clock by one second is what lets the dialog's timed dismissal
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(clockIn.isShowing());
        // The server keeps the day's sign-in: the tab opened again shows it signed.
        meTab();
        // The wait is needed again because the new screen's sign state comes from a fresh server
        // reply.
        idleUntil(() -> main.findViewById(R.id.iv_user_sign2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.iv_user_sign).getVisibility());
    }

    @Test
    public void bindsAndUnbindsWechat() throws Exception {
        // Registering a package named com.tencent.mm is what makes the app treat WeChat as
        // installed. Without it, the tap only toasts, as in the test that follows.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        meTab();
        main.findViewById(R.id.layout_wechat).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The request is rebuilt from the intent's extras so its scope and state can be checked
        // and reused below.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        // WeChat, once the driver agrees, answers at the app's entry with a one-time code; the me tab binds
        // the code 200 ms later.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx0a1b2c3d";
        // The answer echoes the request's state, as a WeChat response carries it back.
        resp.state = req.state;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        MMessageActV2.send(app, answer);
        // The SDK's send starts the app's entry activity. That intent is captured, given the token
        // extra by hand, and then used to build WXEntryActivity.
        Intent entry = shadowOf(app).getNextStartedActivity();
        entry.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();
        // Idling for 200 ms lets the tab's delayed bind call go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        toast("绑定成功");
        idleUntil(() -> text(R.id.tv_wechat_state).startsWith("微信用户"));
        // The session's user info records the binding as 1 once the bind reply has been stored.
        assertEquals(1, UserSession.getUserInfo().getIsBindWechat());

        // The same row, now that the driver is bound, asks for confirmation before unbinding.
        main.findViewById(R.id.layout_wechat).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        toast("解绑成功");
        idleUntil(() -> text(R.id.tv_wechat_state).equals(main.getString(R.string.user_unbind)));
    }

    @Test
    public void withoutWechatInstalledNothingIsBound() throws Exception {
        meTab();
        main.findViewById(R.id.layout_wechat).performClick();
        // The toast is read at once with no waiting, because the missing-WeChat check happens
        // before any server call.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savesTheOfficialAccountQrCodeForTheGallery() throws Exception {
        meTab();
        main.findViewById(R.id.tv_public_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_save).performClick();
        // The file name is the dialog's string resource plus ".jpg", inside AppConfig.IMAGE_DIR.
        File saved = new File(AppConfig.IMAGE_DIR, main.getString(R.string.dialog_bind_wechat_lantavo) + ".jpg");
        assertTrue(saved.length() > 0);
        // The last broadcast sent asks the media scanner to index the saved file, which is how the
        // gallery learns of it.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        meTab();
        // rows and screens are parallel arrays: row i must open screens[i]. Both arrays need the
        // same length and order.
        int[] rows = {R.id.tv_user_name, R.id.tv_certificate_info, R.id.tv_order_info, R.id.tv_organization,
                R.id.tv_user_setting, R.id.tv_my_score, R.id.tv_my_star};
        Class<?>[] screens = {UserInfoActivity.class, CertificateInfoActivity.class, OrderListActivity.class,
                OrganizationActivity.class, SettingActivity.class, DriverScoreNewActivity.class,
                DriverScoreShowActivity.class};
        // the name row lies whole below the window's top: a finger's tap there opens the profile
        touch(main.findViewById(rows[0]));
        for (int i = 0; i < rows.length; i++) {
            if (i > 0) {
                main.findViewById(rows[i]).performClick();
            }
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the organization row is checked for its "from" extra, which is "user".
            if (rows[i] == R.id.tv_organization) {
                assertEquals("user", started.getStringExtra("from"));
            }
        }
        // Version 1.0.0 is older than the server's 1.1.0: the row downloads the update.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_update_new).getVisibility());
        // Tapping the version row starts UpdateService and shows the download toast, instead of
        // opening a screen.
        main.findViewById(R.id.layout_version).performClick();
        assertEquals(UpdateService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(main.getString(R.string.version_download), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutClearsTheSessionAndOpensLogin() throws Exception {
        meTab();
        // Started, the app registered push under the driver's phone.
        assertEquals("13800000001", app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
        main.findViewById(R.id.tv_user_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertNull(UserSession.getToken());
        assertFalse(UserSession.isLoggedIn());
        assertNull(app.getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The main screen finishes itself after starting the login screen.
        assertTrue(main.isFinishing());
    }
}
