/*
 * Tests WebActivity, which open builds from a "url" and a "downloadUrl" extra. The tests cover the
 * web view's settings, progress and title, and how links are routed: document links go to the
 * bundled viewer, phone links to the dialer, and other pages load in place. They also cover back
 * navigation, the privacy and agreement pages fetched from their hosts, and downloading a document
 * to offer it to other apps. The rest covers script dialogs, certificate errors and file inputs.
 * Most tests call the chrome and web view clients directly through Robolectric's shadow and answer
 * the dialogs these raise.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.dialog.OpenDocumentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The web screen: a page with its links and prompts, and a document downloaded and opened with
 * another app.
 */
public class WebPageJobsTest extends StandinSession {

    /**
     * An ordinary page of the app, loaded in place.
     */
    private static final String PAGE = "https://driverapp.example/info/RegInfo";
    /**
     * A document link, which the screen sends to the viewer instead of loading.
     */
    private static final String PDF = "https://driverapp.example/docs/service-agreement.pdf";

    /**
     * Both extras are set even when downloadUrl is null. A null downloadUrl hides the menu icon,
     * as the first test checks.
     */
    private WebActivity open(String url, String downloadUrl) {
        Intent intent = new Intent(app, WebActivity.class).putExtra("url", url).putExtra("downloadUrl", downloadUrl);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private WebView webView(Activity web) {
        return web.findViewById(R.id.webView);
    }

    /**
     * Clicks an alert button, then runs what the click posted to the main looper, such as the
     * dialog's dismissal, before the next assertion.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPageLoadsAndItsDocumentLinkOpensTheViewerWithADownload() throws Exception {
        WebActivity web = open(PAGE, null);
        WebView view = webView(web);
        // Setting the screen up loads its url extra at once.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        // the viewer pages run from file: URLs, which may read neither other files nor other sites
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        // No downloadUrl was given, so there is no menu to offer a download.
        assertEquals(View.GONE, web.findViewById(R.id.iv_menu).getVisibility());

        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The bar follows the page's progress and is hidden once it reaches 100.
        chrome.onProgressChanged(view, 40);
        ProgressBar progress = web.findViewById(R.id.progressBar);
        assertEquals(40, progress.getProgress());
        chrome.onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());
        chrome.onReceivedTitle(view, "司机服务协议");
        assertEquals("司机服务协议", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        // the toolbar's title is the only one: the theme brings no action bar
        assertNull(web.getSupportActionBar());

        // True means the web view does not load the document itself and the screen starts another
        // WebActivity instead.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, PDF));
        Intent viewer = shadowOf(web).getNextStartedActivity();
        // The viewer page gets the document through its file parameter, encoded with Uri.encode.
        // The raw address also travels as downloadUrl for the menu.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(PDF), viewer.getStringExtra("url"));
        assertEquals(PDF, viewer.getStringExtra("downloadUrl"));
        // the viewer page and the pdf.js it draws with ship in the app's assets
        web.getAssets().open("pdfjs/web/viewer.html").close();
        assertArrayEquals(new String[]{"pdf.min.js", "pdf.worker.min.js"}, web.getAssets().list("pdfjs/build"));
        // A phone link becomes an ACTION_DIAL intent, which only fills in the number and does not
        // place the call.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:400-820-6600"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-6600", dial.getDataString());
        // An ordinary https page returns false, so it loads in the same web view.
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "https://driverapp.example/info/Privacy"));

        // A file the page offers goes to the same dialog as the menu's.
        shadowOf(view).getDownloadListener().onDownloadStart(PDF, "", "", "application/pdf", 0);
        // The download listener opens an OpenDocumentDialog rather than starting a download
        // itself.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OpenDocumentDialog);

        // With history, back calls goBack once and leaves the screen open. Without history, back
        // finishes it.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theAgreementPagesOfThePrivacyDialogLoginAndAboutLoadFromTheServer() throws Exception {
        // The same Privacy path is requested on three hosts, and each must answer with the privacy
        // title.
        for (String host : new String[]{"m.airportclub.example", "m.service.example", "m.driverapp.example"}) {
            assertTrue(load(open("https://" + host + "/info/Privacy", null)).contains("<title>隐私政策</title>"));
        }
        // the login screen's 《服务协议》 names its page in lower case
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicks the first clickable span of the login agreement text. The intent it starts then
        // builds the web screen.
        LoginJobsTest.clickSpan(login.findViewById(R.id.tv_agreement), 0);
        Intent agreement = shadowOf(login).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, agreement).setup().get();
        assertTrue(load(web).contains("<title>司机服务协议</title>"));
    }

    /** The page the screen's web view loaded, as the server answers it. */
    private String load(WebActivity web) throws Exception {
        // Fetches again, with a plain OkHttp client, the URL the shadow recorded. A non-200 answer
        // fails here, and try-with-resources closes the response.
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, page.code());
            return page.body().string();
        }
    }

    @Test
    public void aDocumentIsDownloadedAndOfferedToOtherApps() throws Exception {
        // A screen already showing the viewer, with the document as its download.
        WebActivity web = open("file:///android_asset/pdfjs/web/viewer.html?file=" + PDF, PDF);
        web.findViewById(R.id.iv_menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_open_by_other).performClick();
        // Choosing to open the document with another app closes the menu dialog at once. The
        // download then runs asynchronously, hence the wait for a started activity.
        assertFalse(dialog.isShowing());
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_VIEW intent with the PDF type and a content URI. Its first
        // bytes must carry the PDF header.
        Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        try (InputStream in = web.getContentResolver().openInputStream(open.getData())) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("%PDF-1.1"));
        }
        // No dialog is left showing once the chooser has started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDocumentTheServerDoesNotHaveOpensNothing() throws Exception {
        WebActivity web = open(PAGE, "https://driverapp.example/docs/missing.pdf");
        web.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_by_other).performClick();
        // The newest dialog after the tap is the loading dialog. Once it closes, a document the
        // server lacks must have started nothing.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void pagePromptsAnswerThroughTheirCallbacks() {
        WebActivity web = open(PAGE, null);
        WebView view = webView(web);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Gathers the results the callbacks report. The final check expects three trues: confirm's
        // OK, the typed prompt's OK and allowing location. The cancelled prompt and alert are
        // checked through wasCancelled instead.
        List<Boolean> answers = new ArrayList<>();

        chrome.onJsConfirm(view, PAGE, "确认离开？", new JsResult(r -> answers.add(r.getResult())));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        JsPromptResult prompt = new JsPromptResult(r -> answers.add(r.getResult()));
        // A prompt left with its negative button is cancelled.
        chrome.onJsPrompt(view, PAGE, "请输入", "", prompt);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(prompt).wasCancelled());
        // a prompt takes what the user types
        JsPromptResult typed = new JsPromptResult(r -> answers.add(r.getResult()));
        chrome.onJsPrompt(view, PAGE, "请输入车牌号", "沪A", typed);
        // The field is the first child of the dialog's custom frame and starts out holding the
        // page's default value.
        EditText field = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals("沪A", field.getText().toString());
        field.setText("沪A12345");
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // OK hands the edited text, not the default, back to the page.
        assertEquals("沪A12345", typed.getStringResult());
        // an alert closed with back answers as cancelled, so the page goes on
        JsResult alert = new JsResult(r -> answers.add(r.getResult()));
        chrome.onJsAlert(view, PAGE, "已保存", alert);
        // cancel stands for leaving the alert with back.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(alert).wasCancelled());
        // The permission callback records only the allow flag. The positive button grants access.
        chrome.onGeolocationPermissionsShowPrompt("https://driverapp.example", (origin, allow, retain) -> answers.add(allow));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true, true, true), answers);

        // An untrusted-certificate error with no certificate attached, used for all three
        // certificate cases below.
        SslError untrusted = new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE);
        SslErrorHandler handler = new SslErrorHandler();
        view.getWebViewClient().onReceivedSslError(view, handler, untrusted);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(handler).wasCancelCalled());
        // Neither button lets the page proceed: the negative button cancels, and so does the
        // positive one below.
        assertFalse(shadowOf(handler).wasProceedCalled());
        // confirming the prompt, or leaving it with back, keeps the page from a bad certificate too
        SslErrorHandler confirmed = new SslErrorHandler();
        view.getWebViewClient().onReceivedSslError(view, confirmed, untrusted);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(confirmed).wasCancelCalled());
        assertFalse(shadowOf(confirmed).wasProceedCalled());
        SslErrorHandler left = new SslErrorHandler();
        view.getWebViewClient().onReceivedSslError(view, left, untrusted);
        // Cancelling the certificate dialog, as back does, also cancels the load.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(left).wasCancelCalled());
    }

    @Test
    public void aFileInputGetsThePickedFileOrNothing() {
        WebActivity web = open(PAGE, null);
        WebView view = webView(web);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Gathers every value passed to the page's file callback, null included.
        List<Uri[]> picked = new ArrayList<>();
        ValueCallback<Uri[]> callback = picked::add;
        // Parameters for picking one image. createIntent returns null, so the screen builds its
        // own chooser.
        WebChromeClient.FileChooserParams images = new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };

        // True tells the web view that the callback will be answered.
        assertTrue(chrome.onShowFileChooser(view, callback, images));
        Intent chooser = shadowOf(web).getNextStartedActivity();
        // The chooser wraps an intent whose type is the page's accepted image type.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A picked photo reaches the page as an array of one URI.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked.get(0));

        assertTrue(chrome.onShowFileChooser(view, callback, images));
        // A cancelled pick still answers the callback, with null.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(picked.get(1));
    }
}
