package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.arms.client.HttpManager;
import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.LoginModel;
import com.lantavo.driver.mvp.model.api.ApiSetting;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.storage.SessionStore;
import com.lantavo.driver.widget.snaphelper.CardScaleHelper;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The profile's screens: profile and password, certificates, scores, settings and the server
 * environment.
 */
public class ProfileJobsTest extends StandinSession {

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void password(AlterPasswordActivity screen, String old, String fresh, String again) {
        ((TextView) screen.findViewById(R.id.et_password_old)).setText(old);
        ((TextView) screen.findViewById(R.id.et_password_new1)).setText(fresh);
        ((TextView) screen.findViewById(R.id.et_password_new2)).setText(again);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void theProfileAndAPasswordChange() throws Exception {
        UserInfoActivity profile = open(UserInfoActivity.class);
        waitFor(() -> text(profile, R.id.tv_name).equals("王建国"));
        assertEquals("310101198001011234", text(profile, R.id.tv_id_no));
        profile.findViewById(R.id.tv_alter_password).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        AlterPasswordActivity change = Robolectric.buildActivity(AlterPasswordActivity.class, next).setup().get();

        for (String weak : new String[]{"abc12", "abcdefgh", "12345678", "a1234567890123456789x"}) {
            password(change, "Lantavo123", weak, weak);
            assertEquals(change.getString(R.string.password_tips), ShadowToast.getTextOfLatestToast());
        }
        password(change, "Lantavo123", "Lantavo789", "Lantavo780");
        assertEquals(change.getString(R.string.password_new_check), ShadowToast.getTextOfLatestToast());
        password(change, "Lantavo123", "Lantavo789", "Lantavo789");
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.password_alter_success), ShadowToast.getTextOfLatestToast());
        assertTrue(await(new LoginModel().login("13800000001", "Lantavo789", null, "")).getToken() != null);
    }

    @Test
    public void aCertificateIsSentOnlyWithANewPicture() throws Exception {
        IdentifictionCardActivity card = open(IdentifictionCardActivity.class);
        card.findViewById(R.id.btn_confirm).performClick();
        assertEquals(card.getString(R.string.upload_none), ShadowToast.getTextOfLatestToast());

        String before = UserSession.getUserInfo().getIdCardImg1();
        card.findViewById(R.id.iv_add_face).performClick();
        Intent picker = shadowOf(card).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg("idcard.jpg").getPath());
        shadowOf(card).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        card.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> !before.equals(UserSession.getUserInfo().getIdCardImg1()));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null);
    }

    @Test
    public void theScoresAndTheStarLevelCards() throws Exception {
        DriverScoreNewActivity score = open(DriverScoreNewActivity.class);
        waitFor(() -> !text(score, R.id.tv_score).isEmpty());
        assertNotEquals(0, ((android.view.ViewGroup) score.findViewById(R.id.tabLayout_good)).getChildCount());

        DriverScoreShowActivity stars = open(DriverScoreShowActivity.class);
        RecyclerView cards = stars.findViewById(R.id.rv);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 5);
        CardScaleHelper helper = stars.mCardScaleHelper;
        // driver 13800000001 has 140 points: level 2, the second card
        assertEquals(1, helper.getCurrentItemPos());
        helper.moveToPosition(4);
        assertEquals(4, helper.getCurrentItemPos());
        assertTrue(stars.findViewById(R.id.main_view).getBackground() != null);
    }

    @Test
    public void thePushSwitchRegistersAndUnsetsTheAlias() throws Exception {
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.tv_user_notification).performClick();
        NotificationSettingActivity push = Robolectric.buildActivity(NotificationSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        PushManager.pushAlias = "13800000001";
        push.findViewById(R.id.switch_notification).performClick();
        assertFalse(PushManager.isNotificationEnabled());
        assertEquals(null, PushManager.pushAlias);
        push.findViewById(R.id.switch_notification).performClick();
        assertTrue(PushManager.isNotificationEnabled());
        waitFor(() -> "13800000001".equals(PushManager.pushAlias));

        settings.findViewById(R.id.tv_user_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenServerEnvironmentTakesTheNextRequest() throws Exception {
        SessionStore.saveUrlIndex(app, 3);
        LoginSettingActivity setting = open(LoginSettingActivity.class);
        RadioGroup group = setting.findViewById(R.id.radioGroup);
        assertEquals(group.getChildAt(2).getId(), group.getCheckedRadioButtonId());
        group.check(R.id.radioButton5);
        setting.findViewById(R.id.btn_login).performClick();
        assertEquals(5, SessionStore.getUrlIndex(app));
        assertTrue(HttpManager.getInstance().getUrl("/api/x").startsWith(ApiSetting.getUrl(app)));
        assertTrue(await(new LoginModel().login("13800000001", "Lantavo123", null, "")).getToken() != null);
    }

    @Test
    public void aNewAvatarFromTheAlbumIsCroppedAndSent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        EditHeadActivity head = open(EditHeadActivity.class);
        String before = UserSession.getUserInfo().getDriverBanner();
        head.findViewById(R.id.btn_submit).performClick();
        LinearLayout rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choose_item);
        rows.getChildAt(0).performClick();
        Intent picker = shadowOf(head).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(jpeg("portrait.jpg").getPath());
        shadowOf(head).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Intent crop = shadowOf(head).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(head).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitFor(() -> !before.equals(UserSession.getUserInfo().getDriverBanner()));
    }
}
