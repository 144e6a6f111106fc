/*
 * Drives the app's first start and login flows under Robolectric, from SplashActivity's launcher
 * intent against a server that each test starts fresh and stops afterwards. The helpers chain
 * screens. next() takes the intents a screen has started until one names the wanted activity, then
 * builds that activity from the same intent. message() waits for a text in the screen's view tree
 * and then moves the main looper on. row() lays out the organisation list so its rows exist. Every
 * test begins logged out, and openLogin() records privacy consent first so that the splash goes on
 * to login. The tests then check what each step starts, shows and stores across consent, password
 * and SMS-code login, captcha, organisation choice and a refused token.
 */
package com.lantavo.driver.mvp.view.activity;

import static com.lantavo.driver.SignedInTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.DialogPrivacy;
import com.lantavo.driver.dialog.WechatLoginDialog;
import com.lantavo.driver.dialog.base.DialogOrganization;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.navigation.TrackUploader;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.storage.SessionStore;
import com.lantavo.driver.wxapi.WxApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.server.StandinServer;

/**
 * The start and login jobs, driven from the launcher against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Tests ask this handle for the SMS and image codes the server has issued, so that they can
     * type right or deliberately wrong codes.
     */
    private StandinServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starting the server before each test keeps the codes and accounts of one test from
        // reaching the next.
        server = StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        // Without a stored session, launch() takes the login path. With one, it goes straight to
        // MainActivity, as the password-login test shows.
        UserSession.logout();
    }

    @After
    public void tearDown() throws Exception {
        StandinServer.stop();
    }

    /**
     * Each call builds a new SplashActivity and takes it through setup() (create, start, resume),
     * so repeated calls act like repeated app starts.
     */
    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The screen of that type that one started, opened as Android would. */
    private <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // The lambda can only capture effectively final locals, so the one-element array carries
        // the matching intent out of it.
        Intent[] started = new Intent[1];
        idleUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so intents for other screens
            // are dropped for good. When none matches yet, the condition returns false and
            // idleUntil tries it again later.
            while ((started[0] = shadowOf(from).getNextStartedActivity()) != null) {
                if (screen.getName().equals(started[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        // Building the screen from the very intent that was started passes its extras on, as a
        // real start would.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    static void clickSpan(TextView text, int index) {
        // The index counts the spans in the order getSpans returns them over the whole text.
        // Calling onClick directly does what a tap on that link would do.
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        spans[index].onClick(text);
    }

    /** Waits for the screen's message, then lets it time out so that the next one can show. */
    private static void message(Activity screen, String text) throws InterruptedException {
        // shows() needs an exact match of the whole text, so a message that merely contains the
        // text is not found.
        idleUntil(() -> shows(screen, text));
        // Five seconds of the looper's clock (not wall time) run by here, so posted hide callbacks
        // fire before the test goes on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Whether the screen shows this text. */
    private static boolean shows(Activity screen, String text) {
        // The search starts at the activity's decor view, so only texts in the activity's own
        // window count. Dialogs and toasts live in other windows.
        return shows(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first walk over the view tree. EditText is a TextView, so typed text also matches.
     * Visibility is not checked, so a hidden view with the text still counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private LoginActivity openLogin() throws InterruptedException {
        // With consent already stored, the splash shows no privacy dialog and starts
        // LoginActivity, which next() then opens.
        SharedPrefsHelper.setPrivacyAccepted(app);
        return next(launch(), LoginActivity.class);
    }

    /**
     * The agreement box is ticked before the click. Unticked, the click shows a WechatLoginDialog
     * instead of logging in, as the password-login test shows.
     */
    private void typeLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The click only sends the request. Callers wait for the outcome with next() or message().
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Driver 2 on a new device: password, then the SMS code pasted from the clipboard. */
    private OrganizationActivity loginBySmsCode() throws InterruptedException {
        LoginActivity login = openLogin();
        // This account on a device the server has not seen yet is sent to the SMS-code step
        // instead of the main screen.
        typeLogin(login, "13800000002", "Lantavo456");
        LoginVerifyCodeActivity verify = next(login, LoginVerifyCodeActivity.class);
        // The sent-code message must clear before the copy; otherwise the next message() could see
        // a stale text.
        message(verify, "验证码已发送至138****0002");
        // The code the server issued for the number sits inside longer text, so the screen has to
        // pick the code out of whatever is copied.
        copy(verify, "您的登录验证码是" + server.smsCode("13800000002") + "，5分钟内有效");
        return next(verify, OrganizationActivity.class);
    }

    private static void copy(Activity screen, String text) {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("sms", text));
        // One second of looper time lets the screen's clipboard handling run before the caller
        // looks for the next screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static CheckBox row(OrganizationActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // A RecyclerView that was never attached to a laid-out window has no rows. measure(0, 0)
        // is an UNSPECIFIED spec, and the 1000×2000 layout binds the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // findViewHolderForAdapterPosition gives null for positions not laid out, so only rows
        // that fit the 2000-pixel height can be read this way.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
    }

    /** The organisations a screen shows ticked. */
    private static Set<String> ticked(OrganizationActivity screen) {
        // Company names go into a set, so the order of rows does not matter and rows sharing a
        // name count once.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < screen.getAdapter().getItemCount(); i++) {
            if (row(screen, i).isChecked()) {
                names.add(screen.getAdapter().getCompanies().get(i).getCompanyName());
            }
        }
        return names;
    }

    @Test
    public void privacyDialogDeclineClosesAgreeStartsAndSecondLaunchSkipsIt() throws Exception {
        SplashActivity splash = launch();
        // getLatestDialog is the most recently shown dialog. On the first launch that is the
        // privacy dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogPrivacy && dialog.isShowing());
        // Span 1 of the content text opens a web page, and the started intent carries its address
        // in the "url" extra.
        clickSpan(dialog.findViewById(R.id.tv_content), 1);
        assertEquals("https://m.airportclub.example/info/Privacy", shadowOf(splash).getNextStartedActivity().getStringExtra("url"));
        // Declining finishes the splash, stores no consent and starts nothing, so the app ends
        // here.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(SharedPrefsHelper.isPrivacyAccepted(app));
        // The link's intent was already taken above, so null means the decline itself started no
        // screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The privacy dialog comes back on this launch because the decline stored nothing.
        splash = launch();
        dialog = ShadowDialog.getLatestDialog();
        // Agreeing stores consent and also creates the image directory and sets up the
        // WxApiManager API before login opens.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(SharedPrefsHelper.isPrivacyAccepted(app));
        assertTrue(new File(AppConfig.imageDir).isDirectory());
        assertNotNull(WxApiManager.getApi());
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());

        splash = launch();
        // The third launch shows no new dialog: the latest one is still the dialog agreed to on
        // the second launch.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        next(splash, LoginActivity.class);
    }

    @Test
    public void passwordLoginOpensMainAndTheStoredSessionSkipsLoginNextTime() throws Exception {
        LoginActivity login = openLogin();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText password = login.findViewById(R.id.et_password);
        phone.setText("13800000001");
        // The phone field groups digits 3-4-4 with spaces as they are typed, so the field's text
        // differs from the raw number.
        assertEquals("138 0000 0001", phone.getText().toString());
        password.setText("x");
        // clean_all empties the password field.
        login.findViewById(R.id.clean_all).performClick();
        assertEquals("", password.getText().toString());
        password.setText("Lantavo123");
        login.findViewById(R.id.ivTogglePassword).performClick();
        // The toggle swaps in HideReturnsTransformationMethod, which shows the password as plain
        // text.
        assertEquals(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());

        // The first click loads the company list. The test waits for companyList and then clicks
        // again so that the popup has items to choose from.
        login.findViewById(R.id.tv_company).performClick();
        idleUntil(() -> login.companyList != null);
        login.findViewById(R.id.tv_company).performClick();
        // Item 1 of the popup is chosen, and its name then shows in the company field.
        login.companyPopup.performItemClick(1);
        assertEquals("城际包车服务", ((TextView) login.findViewById(R.id.tv_company)).getText().toString());

        // The agreement box is still unticked, so this click brings up the WechatLoginDialog
        // instead of logging in.
        login.findViewById(R.id.btn_login).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof WechatLoginDialog);
        // Accepting in the dialog ticks the box, and the next click goes on to log in.
        agreement.findViewById(R.id.btn_ok).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.cb_agree)).isChecked());
        login.findViewById(R.id.btn_login).performClick();
        next(login, MainActivity.class);
        // The login screen finishes, so back from main does not return to it.
        assertTrue(login.isFinishing());
        assertTrue(UserSession.isLoggedIn());
        // the next start comes once the main screen has stored the driver's profile
        idleUntil(() -> UserSession.getUserInfo() != null);

        // With the profile stored, the next launch goes straight to MainActivity without a login.
        next(launch(), MainActivity.class);
        UserSession.logout();
        // After logout, the login screen prefills the last phone number in its spaced form.
        assertEquals("138 0000 0001", ((EditText) next(launch(), LoginActivity.class).findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void newDeviceGoesThroughTheSmsCodeToOrganisationsAndLeavingReturnsToLogin() throws Exception {
        LoginActivity login = openLogin();
        typeLogin(login, "13800000002", "Lantavo456");
        // This account's first login on the device needs the SMS code.
        LoginVerifyCodeActivity verify = next(login, LoginVerifyCodeActivity.class);
        message(verify, "验证码已发送至138****0002");
        TextView resend = verify.findViewById(R.id.count);
        // The resend control is disabled while its countdown runs. Sixty seconds of looper time,
        // below, end the countdown.
        assertFalse(resend.isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        // The server refuses a resend this soon and the screen shows its message. The control is
        // enabled again so the driver can retry.
        resend.performClick();
        message(verify, "发送过于频繁，请稍后再试！");
        assertTrue(resend.isEnabled());

        // The code still in force is the first one issued, since the resend was refused.
        copy(verify, "您的登录验证码是" + server.smsCode("13800000002") + "，5分钟内有效");
        OrganizationActivity organisations = next(verify, OrganizationActivity.class);
        // The session already exists while organisations are being chosen.
        assertTrue(UserSession.isLoggedIn());
        // Backing out of organisations logs the driver out and sends them to LoginActivity.
        organisations.onBackPressed();
        assertFalse(UserSession.isLoggedIn());
        login = next(organisations, LoginActivity.class);

        typeLogin(login, "13800000002", "Lantavo456");
        // Login itself now starts OrganizationActivity, skipping the SMS step, because verify is
        // the screen that started it last time. The device counts as known after one verification.
        next(login, OrganizationActivity.class);
    }

    @Test
    public void organisationsAreTickedAddedByHandSubmittedAndChangedFromTheMeTab() throws Exception {
        OrganizationActivity organisations = loginBySmsCode();
        // The server offers this driver two organisations, and the list is filled once their
        // response arrives.
        idleUntil(() -> organisations.getAdapter().getItemCount() == 2);
        organisations.findViewById(R.id.btn_login).performClick();
        // Submitting with nothing ticked is refused with a message and no next screen.
        message(organisations, "至少勾选一个机构/供应商");
        CheckBox withOrders = row(organisations, 1);
        // The first click ticks the row. The second, which would untick it, brings up a
        // DialogOrganization instead, and the box stays ticked.
        withOrders.performClick();
        withOrders.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogOrganization);
        assertTrue(withOrders.isChecked());

        organisations.findViewById(R.id.manual_operation).performClick();
        // Adding an organisation by hand goes through AddInformationActivity.
        AddInformationActivity add = next(organisations, AddInformationActivity.class);
        ViewGroup form = add.findViewById(R.id.information_view);
        String[] values = {"蓝途出行", "李明", "310101198502021234", "13800000002"};
        // The four values fill the form's first four children in order, each through its content
        // field.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i).findViewById(R.id.content)).setText(values[i]);
        }
        add.findViewById(R.id.btn_add).performClick();
        // Adding finishes the form screen once it is done, which is when its result is ready to
        // read.
        idleUntil(add::isFinishing);
        // Separately built activities do not hand results to each other, so the form's result is
        // delivered by hand. receiveResult finds the request code from an intent that matches the
        // one started for result.
        shadowOf(organisations).receiveResult(new Intent(organisations, AddInformationActivity.class),
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The added organisation becomes the third row and comes ticked.
        assertEquals(3, organisations.getAdapter().getItemCount());
        assertTrue(row(organisations, 2).isChecked());
        // the one ticked before the addition stays ticked
        assertTrue(row(organisations, 1).isChecked());
        // These names are the expectation for the screen opened from the Me tab below.
        Set<String> shown = ticked(organisations);

        organisations.findViewById(R.id.btn_login).performClick();
        // Submitting a valid choice leads to MainActivity.
        next(organisations, MainActivity.class);

        // The "from" = "user" extra opens the same screen in the mode reached from the Me tab,
        // which reads the saved choice from the server.
        OrganizationActivity fromMe = Robolectric.buildActivity(OrganizationActivity.class,
                new Intent(app, OrganizationActivity.class).putExtra("from", "user")).setup().get();
        idleUntil(() -> fromMe.getAdapter().getItemCount() == 3);
        assertEquals(shown, ticked(fromMe));
        // Row 0 is ticked in this mode, so clicking it asks for confirmation before unticking.
        CheckBox chosen = row(fromMe, 0);
        assertTrue(chosen.isChecked());
        chosen.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling keeps the tick, and confirming on the second try removes it.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertTrue(chosen.isChecked());
        chosen.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(chosen.isChecked());
        // Leaving this mode finishes the screen but keeps the session, unlike backing out during
        // login.
        fromMe.findViewById(R.id.toolbar_back2).performClick();
        assertTrue(fromMe.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void wrongPasswordThenEmptyAndWrongCaptchaAreRefused() throws Exception {
        LoginActivity login = openLogin();
        // The wrong password is refused with a message.
        typeLogin(login, "13800000001", "wrong");
        message(login, "账号或密码错误");
        ((EditText) login.findViewById(R.id.et_password)).setText("Lantavo123");
        // After a refusal the right password is not enough: a captcha is now required and its
        // field is shown.
        login.findViewById(R.id.btn_login).performClick();
        message(login, "验证码不能为空");
        assertEquals(View.VISIBLE, login.findViewById(R.id.verify_view).getVisibility());
        // imageCode() is null until the server issues an image code.
        idleUntil(() -> server.imageCode() != null);
        String first = server.imageCode();
        EditText code = login.findViewById(R.id.et_code);
        // Whichever of the two fixed values differs from the issued code is typed, so the attempt
        // is sure to be wrong.
        code.setText("0000".equals(first) ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();
        message(login, "验证码错误");
        // != compares references, so any newly issued code string counts as new, even if its
        // digits repeat the old ones.
        idleUntil(() -> server.imageCode() != first);
        code.setText(server.imageCode());
        login.findViewById(R.id.btn_login).performClick();
        // With the fresh image code, the login goes through to MainActivity.
        next(login, MainActivity.class);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheScreenStays() throws Exception {
        LoginActivity login = openLogin();
        typeLogin(login, "13800000002", "Lantavo456");
        LoginVerifyCodeActivity verify = next(login, LoginVerifyCodeActivity.class);
        message(verify, "验证码已发送至138****0002");
        // A six-digit value sure to differ from the issued code, by the same choice as for the
        // captcha.
        String wrong = server.smsCode("13800000002").equals("000000") ? "111111" : "000000";
        ViewGroup boxes = verify.findViewById(R.id.verifiy_code);
        // Each of the six boxes takes one digit. No click follows, so the screen acts on the
        // filled boxes itself once the looper runs.
        for (int i = 0; i < 6; i++) {
            ((EditText) boxes.getChildAt(i)).setText(wrong.substring(i, i + 1));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        message(verify, "验证码错误或已过期");
        // A wrong code leaves the verify screen open and creates no session.
        assertFalse(verify.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void aRefusedTokenSendsTheDriverBackToLoginWithTheSessionCleared() throws Exception {
        LoginActivity login = openLogin();
        typeLogin(login, "13800000001", "Lantavo123");
        next(login, MainActivity.class);
        // Restarting the server after login comes before the next request. The organisations
        // screen's request then ends with a return to login.
        server = StandinServer.start();
        OrganizationActivity organisations = Robolectric.buildActivity(OrganizationActivity.class,
                new Intent(app, OrganizationActivity.class).putExtra("from", "user")).setup().get();
        // The refusal sends the driver back to LoginActivity and clears both the live session and
        // the stored login result.
        next(organisations, LoginActivity.class);
        assertFalse(UserSession.isLoggedIn());
        assertNull(SessionStore.getLoginResult(app));
    }

    @Test
    public void aFixWithNoOrganisationChosenOpensOrganisations() throws Exception {
        OrganizationActivity organisations = loginBySmsCode();
        // Tracking needs the fine-location permission and tracking switched on before a fix is
        // taken in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TrackUploader.setTracking(true);
        LocationTracker.getInstance().startTracking();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2235);
        fix.setLongitude(121.4456);
        // The shadow LocationManager hands the fix to its registered listeners, and the idle runs
        // the work they post.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // The delta of 0 demands the exact latitude, so the tracker keeps the fix's value
        // unchanged.
        assertEquals(31.2235, LocationTracker.getInstance().getLatitude(), 0);
        // The driver stopped at the organisations screen without choosing, so taking in the fix
        // leads to OrganizationActivity being started again.
        next(organisations, OrganizationActivity.class);
    }
}
