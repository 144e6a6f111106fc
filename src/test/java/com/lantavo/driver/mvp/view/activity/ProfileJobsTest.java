/*
 * Covers the driver's own data reached from the me tab: the profile screen, the password change
 * with its local rules, the avatar taken from the album or the camera and cropped by uCrop, and
 * the certificate screens with their uploads and the licence expiry remark. Screens are built
 * directly with Robolectric. Results are checked against the session's UserInfo and against fresh
 * logins or reloads from the server. photo, pick and confirm chain the upload steps: a generated
 * picture goes to the picker, then confirm waits for the success dialog and closes the screen.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.LoginModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.navigation.UserSession;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;

/**
 * The profile, the password, the avatar and the certificates, from the me tab's rows.
 */
public class ProfileJobsTest extends StandinSession {

    @Before
    public void grant() {
        // PERMISSIONS comes from the base session class and is granted before each test, so every
        // screen the tests open finds them granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A photo on the device, as the picker lists it. */
    private File photo(String name, int color) throws Exception {
        // Files go into the app cache directory, and a repeated name overwrites the earlier file.
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Saves a solid 320 by 240 picture as JPEG at quality 90. Each call uses a different
        // colour, so each upload differs from the stored picture.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps a view that opens the picker and picks the photo there. */
    private void pick(Activity screen, int id, File photo) {
        screen.findViewById(id).performClick();
        answerPicker(screen, photo);
    }

    /** Confirms the upload and waits for the success dialog, whose button closes the screen. */
    private void confirm(Activity screen) {
        screen.findViewById(R.id.btn_confirm).performClick();
        // The wait requires the OK button to be present, so a showing dialog without one does not
        // end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null);
        // The dialog title must be the submit success text, and tapping OK must finish the screen.
        assertEquals(screen.getString(R.string.submit_success), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Each call builds a fresh password screen, fills the old, new and repeated passwords, and
     * submits. It returns the screen so callers can check whether it finished.
     */
    private AlterPasswordActivity typePasswords(String old, String fresh, String again) {
        AlterPasswordActivity screen = Robolectric.buildActivity(AlterPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_password_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_password_new1)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_password_new2)).setText(again);
        screen.findViewById(R.id.btn_submit).performClick();
        return screen;
    }

    @Test
    public void profileShowsTheDriverAndLeadsToPasswordAndAvatar() throws Exception {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The company field fills once the profile has loaded, so this wait makes the later field
        // checks run after loading.
        waitFor(() -> text(screen, R.id.tv_company).length() > 0);
        // its title shows in its own bar, the theme having none
        assertEquals(screen.getString(R.string.user_info), text(screen, R.id.toolbar_title));
        assertEquals("王建国", text(screen, R.id.tv_name));
        assertEquals("13800000001", text(screen, R.id.tv_phone));
        assertEquals("310101198001011234", text(screen, R.id.tv_id_no));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.head_view).getVisibility());
        screen.findViewById(R.id.tv_alter_password).performClick();
        // getNextStartedActivity takes the oldest queued start, so each check reads the activity
        // started by the click just before it.
        assertEquals(AlterPasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.iv_head).performClick();
        assertEquals(EditHeadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePasswordTakesTheNewOneAtTheNextLogin() throws Exception {
        AlterPasswordActivity wrongOld = typePasswords("Lantavo000", "Fleet2024", "Fleet2024");
        // A wrong old password brings the server's refusal as a toast, and the screen stays open.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrongOld.isFinishing());
        AlterPasswordActivity screen = typePasswords("Lantavo123", "Fleet2024", "Fleet2024");
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.password_alter_success), ShadowToast.getTextOfLatestToast());
        // A fresh login with the new password returns a token, which shows the change reached the
        // server.
        assertTrue(await(new LoginModel().login("13800000001", "Fleet2024", null, "")).getToken() != null);
    }

    @Test
    public void aPasswordAgainstTheRuleIsNotSent() throws Exception {
        // Letters only, digits only, too short: each is refused on the screen.
        for (String weak : new String[]{"Fleetcar", "20242024", "Ab1"}) {
            // Each weak value goes into both new fields, so only the rule check can fail, and it
            // is refused with the password rules toast.
            typePasswords("Lantavo123", weak, weak);
            assertEquals(app.getString(R.string.password_tips), ShadowToast.getTextOfLatestToast());
        }
        // A password that meets the rules but has a differing repeat gets the mismatch toast
        // instead.
        typePasswords("Lantavo123", "Fleet2024", "Fleet2025");
        assertEquals(app.getString(R.string.password_new_check), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server: the old password still signs in.
        assertTrue(await(new LoginModel().login("13800000001", "Lantavo123", null, "")).getToken() != null);
    }

    @Test
    public void aNewAvatarFromTheAlbumOrTheCameraIsCroppedCompressedAndSaved() throws Exception {
        // Round 0 takes the picture from the album and round 1 from the camera. Each round
        // compares against the banner the previous round saved.
        for (int source = 0; source < 2; source++) {
            String before = UserSession.getUserInfo().getDriverBanner();
            // The controller is kept so the screen can be recreated partway through, as the system
            // does while another app is in front.
            ActivityController<EditHeadActivity> editing = Robolectric.buildActivity(EditHeadActivity.class).setup();
            EditHeadActivity screen = editing.get();
            screen.findViewById(R.id.btn_submit).performClick();
            // The submit button opens a popup whose choose_item children are the sources, indexed
            // like the loop variable.
            ViewGroup sources = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choose_item);
            sources.getChildAt(source).performClick();
            // The colour differs per round, so each upload is a new picture and the stored banner
            // must change.
            File photo = photo("avatar.jpg", source == 0 ? Color.GREEN : Color.MAGENTA);
            if (source == 0) {
                answerPicker(screen, photo);
            } else {
                // The camera writes its picture where the screen asked.
                Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
                // The camera request must be an image capture with an output URI. The photo's
                // bytes are written to that URI as a camera would write them.
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
                try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    out.write(Files.readAllBytes(photo.toPath()));
                }
                // the system recreates the screen while the camera is in front
                screen = editing.recreate().get();
                // The result goes to the recreated screen, so the crop below only starts if the
                // screen still knows its output location after recreation.
                shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
            }
            // uCrop runs on what the screen asked for, and its result comes back to the screen.
            Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
            // UCropActivity runs on the screen's crop intent and, once set up, already reports
            // RESULT_OK with its output.
            ActivityController<UCropActivity> cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup();
            assertEquals(Activity.RESULT_OK, shadowOf(cropper.get()).getResultCode());
            if (source == 0) {
                // or while the crop is
                screen = editing.recreate().get();
            }
            // The crop result goes to the screen as it is now, which in the album round is a
            // recreated one.
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper.get()).getResultIntent());
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
            assertTrue(screen.isFinishing());
            // The session's banner after the round must differ from the one read at its start.
            assertNotEquals(before, UserSession.getUserInfo().getDriverBanner());
        }
        // The profile read again from the server shows the new portrait.
        String saved = UserSession.getUserInfo().getDriverBanner();
        // After the profile has loaded again, the banner still equals the saved one, so the server
        // returns what was uploaded.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> text(profile, R.id.tv_company).length() > 0);
        assertEquals(saved, UserSession.getUserInfo().getDriverBanner());
    }

    @Test
    public void certificateRowsOpenTheirScreens() {
        CertificateInfoActivity screen = Robolectric.buildActivity(CertificateInfoActivity.class).setup().get();
        // Rows and screen classes are paired by index, and both licence rows lead to
        // DriverLicenseActivity.
        int[] rows = {R.id.tv_identification_card, R.id.tv_driver_license, R.id.tv_driver_license2, R.id.tv_proof_of_innocence};
        Class<?>[] screens = {IdentifictionCardActivity.class, DriverLicenseActivity.class, DriverLicenseActivity.class,
                ProofInnocenceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theLicenceRemarkFollowsItsExpiry() {
        UserInfo user = UserSession.getUserInfo();
        // day is long, so 400 * day, which is 34,560,000,000, does not overflow.
        long day = 24L * 60 * 60 * 1000;
        // Each row holds an expiry date, the expected remark string id and its colour id. A null
        // remark id means an empty remark, and a null colour skips the colour check.
        Object[][] states = {
                {new Date(System.currentTimeMillis() + 60 * day), R.string.driver_license_remark, R.color.color9},
                {new Date(System.currentTimeMillis() + 20 * day), R.string.driver_license_remark_immediately, R.color.score_red},
                {new Date(System.currentTimeMillis() - day), R.string.driver_license_remark_over, R.color.score_red},
                {new Date(System.currentTimeMillis() + 400 * day), null, null},
                {null, null, null},
        };
        // Sixty days out gives the plain remark, twenty days the near-expiry warning in red, and
        // yesterday the expired text in red. Four hundred days out or no date at all gives no
        // remark.
        for (Object[] state : states) {
            user.setLicenseValid((Date) state[0]);
            // A new screen is built for each state, so each remark is read from a screen set up
            // after its expiry was stored on the session's user.
            CertificateInfoActivity screen = Robolectric.buildActivity(CertificateInfoActivity.class).setup().get();
            TextView remark = screen.findViewById(R.id.tv_driver_license2);
            assertEquals(state[1] == null ? "" : app.getString((Integer) state[1]), remark.getText().toString());
            if (state[2] != null) {
                assertEquals(app.getColor((Integer) state[2]), remark.getCurrentTextColor());
            }
        }
    }

    @Test
    public void idCardLicenceAndNoCrimeCertificateUploadTheNewPictures() throws Exception {
        UserInfo before = UserSession.getUserInfo();
        IdentifictionCardActivity idCard = Robolectric.buildActivity(IdentifictionCardActivity.class).setup().get();
        // The stored pictures show; the back is picked anew.
        assertEquals(View.VISIBLE, idCard.findViewById(R.id.tv_face_reupload).getVisibility());
        pick(idCard, R.id.tv_back_reupload, photo("back.jpg", Color.BLUE));
        confirm(idCard);
        // The front stays as it was and the back changes, so only the picked side is replaced.
        assertEquals(before.getIdCardImg1(), UserSession.getUserInfo().getIdCardImg1());
        assertNotEquals(before.getIdCardImg2(), UserSession.getUserInfo().getIdCardImg2());

        DriverLicenseActivity licence = Robolectric.buildActivity(DriverLicenseActivity.class).setup().get();
        pick(licence, R.id.tv_face_reupload, photo("licence-front.jpg", Color.RED));
        pick(licence, R.id.tv_back_reupload, photo("licence-back.jpg", Color.YELLOW));
        confirm(licence);
        // Both licence sides were picked, so both stored pictures change.
        assertNotEquals(before.getDriverLicenseImg1(), UserSession.getUserInfo().getDriverLicenseImg1());
        assertNotEquals(before.getDriverLicenseImg2(), UserSession.getUserInfo().getDriverLicenseImg2());

        ProofInnocenceActivity noCrime = Robolectric.buildActivity(ProofInnocenceActivity.class).setup().get();
        // The no-crime certificate starts with no picture, so the add view is shown.
        assertNull(UserSession.getUserInfo().getNoCrimeImg1());
        assertEquals(View.VISIBLE, noCrime.findViewById(R.id.iv_add_face).getVisibility());
        pick(noCrime, R.id.iv_add_face, photo("no-crime.jpg", Color.GRAY));
        confirm(noCrime);
        // After the upload, the session holds a URL under the server's file path.
        assertTrue(UserSession.getUserInfo().getNoCrimeImg1().startsWith("https://driverapp.example/files/"));
    }

    @Test
    public void aCertificateWithNoNewPictureIsNotUploaded() {
        // Each certificate screen opened without a new picture refuses the confirm with the
        // nothing-to-upload toast.
        Class<?>[] screens = {IdentifictionCardActivity.class, DriverLicenseActivity.class, ProofInnocenceActivity.class};
        for (Class<?> type : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) type).setup().get();
            screen.findViewById(R.id.btn_confirm).performClick();
            assertEquals(app.getString(R.string.upload_none), ShadowToast.getTextOfLatestToast());
            // Either no dialog or a dialog that is not showing counts as no success dialog.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
