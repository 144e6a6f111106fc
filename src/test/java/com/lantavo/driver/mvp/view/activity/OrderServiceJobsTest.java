/*
 * Exercises the jobs an order opens, run against the session's server: QR verification in
 * ScanActivity, the customer's signature, exception reports with a photo, track upload driven by
 * position fixes, and in-car audio recording. order blocks until an order's detail arrives. The
 * tests use it both to build screen intents and to read server state back after an action. locate
 * grants location and camera permissions, starts the location tracker and passes a first position
 * to fix. The scan tests and the track test depend on that setup.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.navigation.TrackUploader;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.record.AudioRecordManager;
import com.lantavo.recorder.RecorderTest;
import com.lantavo.driver.widget.signature.SignaturePad;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.navigation.LocationTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/**
 * The jobs an order opens: QR verification, the customer's signature, exception reports, and the
 * order's tracking and recording.
 */
public class OrderServiceJobsTest extends StandinSession {

    private OrderDetailResult order(String id) {
        return await(new OrderDetailModel().getOrderDetail(id));
    }

    private void locate(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationTracker.getInstance().initClient(app);
        LocationTracker.getInstance().startTracking();
        fix(lat, lng);
    }

    private ScanActivity scan(String orderId) {
        Intent intent = new Intent(app, ScanActivity.class);
        intent.putExtra("data", order(orderId));
        intent.putExtra("orderType", "zhifubao");
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    /** The camera reads a code; the check result dialog the server's answer leads to. */
    private Dialog read(ScanActivity scan, String code) {
        // The previous latest dialog is kept so that the wait below only ends on a dialog this
        // scan opened, not on one left from earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(((ZBarView) scan.findViewById(R.id.view_qr)).onScanResult(code));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanningTheCustomersCodeVerifiesTheOrder() throws Exception {
        locate(31.19, 121.32);
        ScanActivity scan = scan("1003");
        Dialog result = read(scan, "LTQR-1003-8841");
        assertEquals(scan.getString(R.string.qrscan_success), ((TextView) result.findViewById(R.id.tv_content)).getText().toString());
        result.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aCodeOfAnotherOrderIsRefusedWithTheServersReason() throws Exception {
        locate(31.19, 121.32);
        ScanActivity scan = scan("1003");
        Dialog result = read(scan, "LTQR-9999-0000");
        result.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        // The refusal returns RESULT_CANCELED and carries the server's message in the failReason
        // extra.
        assertEquals("核验失败：二维码与本订单不符", shadowOf(scan).getResultIntent().getStringExtra("failReason"));
    }

    @Test
    public void theCustomerSignsAndTheSignatureReachesTheOrder() throws Exception {
        OrderDetailResult order = order("1005");
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class,
                new Intent(app, SignatureActivity.class).putExtra("data", order)).setup().get();
        SignaturePad pad = sign.findViewById(R.id.signature_pad);
        stroke(pad);
        // Clearing after a stroke leaves the pad empty, so the following confirm is refused with
        // the signing hint.
        sign.findViewById(R.id.tv_clear).performClick();
        sign.findViewById(R.id.tv_confirm).performClick();
        assertEquals(sign.getString(R.string.signature_tips), ShadowToast.getTextOfLatestToast());

        stroke(pad);
        sign.findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog writes the signature as a .jpg file named by the order id into the
        // signature directory.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(new File(AppConfig.signatureDir, order.getId() + ".jpg").isFile());
        // The dialog shown after saving is captured before the wait, so the cancel tap below goes
        // to this dialog.
        Dialog done = ShadowDialog.getLatestDialog();
        // Waits until the server's copy of order 1005 has a sign image URL, which means the upload
        // has finished.
        waitFor(() -> order("1005").getSignImgUrl() != null);
        done.findViewById(R.id.btn_dialog_cancel).performClick();
        // Cancelling that dialog still closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    /**
     * A RecyclerView has child views only after measure and layout, so the list is given a 480 by
     * 800 pixel size before getChildAt is used on it.
     */
    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void anExceptionIsReportedWithPhotosAndViewedBack() throws Exception {
        Intent intent = new Intent(app, ExceptionActivity.class).putExtra("orderId", "1003")
                .putExtra("orderNo", "LT20250001003").putExtra("date", "2025-01-01 08:00:00");
        ExceptionActivity report = Robolectric.buildActivity(ExceptionActivity.class, intent).setup().get();
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting before an exception type is chosen is refused with the type hint.
        assertEquals(report.getString(R.string.exception_type_toast), ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.tv_exception_type).performClick();
        // Waits until the type picker dialog and its list exist, since the dialog can appear after
        // the click returns.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        // The third entry of the picker list is chosen, and its label then shows in the type
        // field.
        list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(2).performClick();
        assertEquals("车辆故障", ((TextView) report.findViewById(R.id.tv_exception_type)).getText().toString());

        // The first child of the report's own list opens the photo picker, which is answered with
        // a JPEG, so one picture is attached.
        list(report.getWindow().getDecorView()).getChildAt(0).performClick();
        answerPicker(report, jpeg("exception.jpg"));
        ((TextView) report.findViewById(R.id.et_content)).setText("左前轮爆胎");
        report.findViewById(R.id.btn_submit).performClick();
        // The success dialog counts only once its OK button exists. Tapping that button returns
        // RESULT_OK.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

        // The order's detail shows the report; a tap on it opens the report's own screen.
        openOrder("1003").exceptionLayout.performClick();
        ExceptionDetailActivity detail = (ExceptionDetailActivity) next();
        assertEquals("车辆故障", detail.typeView.getText().toString());
        assertEquals("左前轮爆胎", detail.descView.getText().toString());
        // The detail screen shows the type, the text and the single image that the report sent.
        assertEquals(1, detail.imageAdapter.getItemCount());
    }

    /**
     * Counts the points in both of the order's track lists, as the server reports them.
     */
    private int trackPoints(String orderId) {
        OrderDetailResult order = order(orderId);
        return order.getTrack().size() + order.getTrack2().size();
    }

    @Test
    public void theOrdersTrackFollowsTheFixesByDistanceUntilLogout() throws Exception {
        String current = UserSession.getUserInfo().getCurrentOrderId();
        // The count is taken before tracking starts, so the check below sees only the points this
        // test adds.
        int before = trackPoints(current);
        // As the order screen does for an order with enableTrace; the driver's strategy is 200 m
        TrackUploader.setTracking(true);
        locate(31.2000, 121.4000);
        // 0.0003 degrees of latitude is about 33 m, under the 200 m strategy, while 0.01 degrees
        // is about 1.1 km, well over it.
        fix(31.2003, 121.4000);
        fix(31.2100, 121.4000);
        // Of the three fixes, including the one from locate, two new points are expected on the
        // server.
        waitFor(() -> trackPoints(current) == before + 2);

        UserSession.logout();
        assertFalse(TrackUploader.isTracking());
        // This fix is about 10 km further on, well past 200 m, so it would add a point if tracking
        // were still on. After logging in again the count is unchanged.
        fix(31.3000, 121.4000);
        logIn();
        assertEquals(before + 2, trackPoints(current));
    }

    @Test
    public void theCarsSoundIsRecordedAndUploadedUnderTheOrdersName() throws Exception {
        RecorderTest.installAmrEncoders();
        // The shadowed AudioRecord fills each read completely with a fixed, varying byte pattern,
        // so the encoder always gets non-silent input.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++) {
                    buffer[i] = (byte) (i * 7);
                }
                return size;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // As the main screen fetches the recording credentials
        ApiRequests.getSoundRecordToken();
        // Recording needs the credentials fetched above. The private static tokenInfo field is
        // polled by reflection until they have arrived.
        waitFor(() -> ReflectionHelpers.getStaticField(AudioRecordManager.class, "tokenInfo") != null);

        AudioRecordManager.startRecording("driver-records", "LT20250001005.amr");
        File recordings = new File(AppManager.getInstance().getContext().getCacheDir(), "record");
        // The wait ends once the single local file holds more than 6 + 32 * 10 = 326 bytes, so
        // data has been written past the 6-byte header.
        waitFor(() -> recordings.listFiles().length == 1 && recordings.listFiles()[0].length() > 6 + 32 * 10);
        // logging out ends the recording
        UserSession.logout();
        // The upload appears on the server under the same two names passed to startRecording.
        waitFor(() -> server.recording("driver-records", "LT20250001005.amr") != null);
        byte[] file = server.recording("driver-records", "LT20250001005.amr");
        // The uploaded file starts with the 6-byte AMR header and holds more than 38 bytes, so
        // some audio follows the header.
        assertEquals("#!AMR\n", new String(Arrays.copyOf(file, 6), StandardCharsets.US_ASCII));
        assertTrue(file.length > 6 + 32);
    }
}
