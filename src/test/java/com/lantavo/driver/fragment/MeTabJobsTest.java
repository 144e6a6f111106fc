package com.lantavo.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.rxbus.RxBus;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.view.activity.LoginActivity;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.navigation.LocationTracker2;
import com.lantavo.driver.navigation.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wxsdk.open.api.WxApi;

/**
 * The me tab: the profile summary, clocking in, WeChat, the official account's QR code and logging out.
 */
public class MeTabJobsTest extends StandinSession {

    private MainActivity main;
    private UserFragment me;

    @Before
    public void openTheMeTab() throws Exception {
        // The me tabs of earlier tests in this JVM stay subscribed to the bus
        ((Map<?, ?>) ReflectionHelpers.getField(RxBus.getDefault(), "subscribers")).clear();
        main = (MainActivity) launch();
        main.findViewById(R.id.tab_user).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserFragment) {
                me = (UserFragment) fragment;
            }
        }
        waitFor(() -> text(R.id.tv_user_name).equals("王建国") && text(R.id.text_level).endsWith("星"));
    }

    private String text(int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return me.getView().findViewById(id);
    }

    @Test
    public void theProfileSummaryAndClockingIn() throws Exception {
        assertEquals("13800000001", text(R.id.tv_user_phone));
        assertTrue(text(R.id.tv_user_score).startsWith("成长分 "));
        view(R.id.iv_user_sign).performClick();
        waitFor(() -> view(R.id.iv_user_sign2).getVisibility() == View.VISIBLE);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, view(R.id.iv_user_sign).getVisibility());
    }

    @Test
    public void weChatIsBoundThroughTheWeChatAppThenUnbound() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WxApi.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        view(R.id.layout_wechat).performClick();
        // the bind goes out 200 ms after WeChat's answer
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> text(R.id.tv_wechat_state).startsWith("微信用户"));
        assertEquals(1, UserSession.getUserInfo().getIsBindWechat());

        view(R.id.layout_wechat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        waitFor(() -> text(R.id.tv_wechat_state).equals(main.getString(R.string.user_unbind)));
    }

    @Test
    public void theOfficialAccountsCodeIsSavedAsAPicture() {
        view(R.id.tv_public_address).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        File saved = new File(AppConfig.IMAGE_DIR, main.getString(R.string.dialog_bind_wechat_lantavo) + ".jpg");
        assertTrue(saved.length() > 0);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void loggingOutEndsTheSessionAndOpensLogin() {
        LocationTracker2.setTracking(true);
        view(R.id.tv_user_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(UserSession.isLoggedIn());
        assertFalse(LocationTracker2.isTracking());
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLicenceRemarkFollowsItsExpiry() {
        long day = 24L * 3600 * 1000;
        Date[] valid = {null, new Date(System.currentTimeMillis() + 10 * day), new Date(System.currentTimeMillis() - day),
                new Date(System.currentTimeMillis() + 365 * day)};
        String[] remark = {main.getString(R.string.driver_license_remark), main.getString(R.string.driver_license_remark_immediately),
                main.getString(R.string.driver_license_remark_over), ""};
        for (int i = 0; i < valid.length; i++) {
            UserSession.getUserInfo().setLicenseValid(valid[i]);
            me.onResume();
            assertEquals(remark[i], text(R.id.tv_driver_license2));
        }
    }
}
