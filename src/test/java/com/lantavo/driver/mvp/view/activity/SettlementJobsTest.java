/*
 * Settles charter order 1005 after its service has ended. Before each test, endTheService uploads
 * the odometer photo, moves the order on through setStatus, fetches its detail and opens
 * SettlementActivity with it. It then waits for the end time to appear. Each test drives that
 * fresh screen through one path: price entry with replies arriving out of order, a looping picker,
 * voucher upload and removal, the missing-voucher reminder, and the signature leading to the pay
 * code. A last test checks which voucher types ParkingOrBridgeFilter accepts.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.bean.ReportVoucher;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.widget.EasyPickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Settling a charter order once its service has ended: price, vouchers, the customer's signature
 * and the pay code.
 */
public class SettlementJobsTest extends StandinSession {

    /**
     * The one charter order every test ends and settles.
     */
    private static final String CHARTER = "1005";
    /**
     * Rebuilt by endTheService before each test, so no test sees another's typed values or
     * dialogs.
     */
    private SettlementActivity settle;

    /** The driver ends the charter's service (the odometer photo first), as the order screen does. */
    @Before
    public void endTheService() throws Exception {
        OrderDetailModel orders = new OrderDetailModel();
        await(orders.uploadPhoto(CHARTER, jpeg("odometer.jpg")));
        await(orders.setStatus(CHARTER, 9, false, null, true));
        // The detail is fetched after the status change so the screen receives the ended order as
        // its "dataJson" extra.
        settle = Robolectric.buildActivity(SettlementActivity.class,
                new Intent(app, SettlementActivity.class).putExtra("dataJson", order())).setup().get();
        // The end time fills in asynchronously. Waiting for it keeps tests from reading fields
        // before the order is shown.
        waitFor(() -> text(R.id.tv_end_time).length() > 0);
    }

    /**
     * Asks the server for the order afresh on each call, so a voucher uploaded during a test shows
     * up in the result.
     */
    private OrderDetailResult order() {
        return await(new OrderDetailModel().getOrderDetail(CHARTER));
    }

    private String text(int id) {
        return ((TextView) settle.findViewById(id)).getText().toString();
    }

    /** Types a value key by key, as the driver does: each key asks for the price again. */
    private void type(int id, String value) {
        // Sets every prefix in turn. For "15.5" that is "1", "15", "15." and "15.5": four text
        // changes, each asking for a new price.
        for (int i = 1; i <= value.length(); i++) {
            ((TextView) settle.findViewById(id)).setText(value.substring(0, i));
        }
        // Returns once any total is shown, which can come from an earlier key's reply rather than
        // the last one.
        waitFor(() -> !text(R.id.tv_total_price).isEmpty());
    }

    @Test
    public void theContractPriceAndTheOverPriceOfExtraHoursKmAndFees() throws Exception {
        // The contract covers 8 hours and 100 km. Extra hours and kilometres are priced beyond
        // these.
        assertTrue(text(R.id.tv_contract_price).startsWith("8小时 100公里"));
        settle.findViewById(R.id.tv_hour).performClick();
        // Confirming the hour popup without moving the picker sets the extra hours to 0.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
        assertEquals("0", text(R.id.tv_hour));
        type(R.id.et_km, "10");
        type(R.id.et_parking_fee, "20");
        // the toll's keys are answered newest first: the replies to the earlier keys come last
        List<Runnable> calls = new ArrayList<>();
        // Each io task goes into calls instead of running, so the toll's four price requests wait.
        // The handler is reset in finally so later code gets the real io scheduler again.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(calls::add));
        try {
            type(R.id.et_toll_fee, "15.5");
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Reversed, the request for "15.5" runs first and the one for "1" last. The screen must
        // keep the newest key's total even though older replies land after it.
        Collections.reverse(calls);
        calls.forEach(Runnable::run);
        // Delivers the replies that the io tasks posted to the main thread.
        ShadowLooper.idleMainLooper();
        // Worked total: 10 extra km give an over-km fee of 50.00 and 0 hours give no overtime.
        // With parking 20 and toll 15.5 added, 50.00 + 20 + 15.5 = 85.50.
        assertEquals("85.50", text(R.id.tv_total_price));
        assertEquals("超时费 ¥0.00 超公里费 ¥50.00", text(R.id.tv_over_price));
    }

    @Test
    public void aLoopingPickerTakesATapBeforeItsHoursAreSet() {
        // A looping picker built from attributes alone, with no values ever given to it.
        EasyPickerView picker = new EasyPickerView(settle, Robolectric.buildAttributeSet().addAttribute(R.attr.epvLoop, "true").build());
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A down and an up at the same point 50 ms apart must be consumed and must not throw, even
        // with nothing to pick.
        assertTrue(picker.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0)));
    }

    @Test
    public void aVoucherPhotoIsSentAndItsSlotCleared() throws Exception {
        // The upload entry opens a popup of voucher kinds. Its first row is later expected on the
        // server as a parking-fee voucher.
        settle.findViewById(R.id.input_title_upload).performClick();
        LinearLayout rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choose_item);
        rows.getChildAt(0).performClick();
        answerPicker(settle, jpeg("parking.jpg"));
        assertEquals(View.VISIBLE, settle.frameUpload.getVisibility());
        // Polls the server until exactly one voucher of that kind is stored.
        waitFor(() -> {
            List<ReportVoucher> vouchers = order().getVoucherList();
            return vouchers != null && vouchers.size() == 1 && "停车费".equals(vouchers.get(0).getType());
        });

        // Deleting asks for confirmation. After OK the picture's tag is cleared and the upload
        // entry takes the photo frame's place.
        settle.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertNull(settle.ivPic.getTag());
        assertEquals(View.GONE, settle.frameUpload.getVisibility());
        assertEquals(View.VISIBLE, settle.inputTitleUpload.getVisibility());
    }

    @Test
    public void aFeeWithoutItsVoucherIsRemindedOf() throws Exception {
        // A toll fee without its voucher makes submit show a reminder instead of going on.
        type(R.id.et_toll_fee, "12");
        settle.findViewById(R.id.btn_submit).performClick();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.findViewById(R.id.tv_dialog_content) != null && reminder.isShowing());
        reminder.findViewById(R.id.btn_dialog_cancel).performClick();
        // Cancelling the reminder keeps the driver on this screen, so no activity is started.
        assertNull(shadowOf(settle).getNextStartedActivity());
        settle.findViewById(R.id.btn_submit).performClick();
        // Confirming the same reminder goes on to the signature screen, started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(SignatureSettlementActivity.class.getName(),
                shadowOf(settle).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theCustomerSignsThenPaysThroughThePayCode() throws Exception {
        // With only extra kilometres and no fee, submit goes straight to signing with no reminder.
        type(R.id.et_km, "10");
        settle.findViewById(R.id.btn_submit).performClick();
        Intent signIntent = shadowOf(settle).getNextStartedActivityForResult().intent;
        assertEquals(1, signIntent.getIntExtra("need", -1));

        // Back without signing: need 3, nothing changes
        SignatureSettlementActivity sign = Robolectric.buildActivity(SignatureSettlementActivity.class, signIntent).setup().get();
        sign.onBackPressed();
        // The signature screen's result is fed back by hand. Here it must leave the pay area
        // hidden.
        shadowOf(settle).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertEquals(View.GONE, settle.findViewById(R.id.layout_pay).getVisibility());

        sign = Robolectric.buildActivity(SignatureSettlementActivity.class, signIntent).setup().get();
        // A drawn stroke and two confirmations give a result carrying need 1, which opens the pay
        // area.
        stroke(sign.findViewById(R.id.signature_pad));
        sign.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(1, shadowOf(sign).getResultIntent().getIntExtra("need", -1));
        shadowOf(settle).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        waitFor(() -> settle.findViewById(R.id.layout_pay).getVisibility() == View.VISIBLE);
        // The pay code appears only once its image has loaded into the view.
        waitFor(() -> ((ImageView) settle.findViewById(R.id.iv_pay_code)).getDrawable() instanceof BitmapDrawable);
        // The code as the server sends it: Robolectric's decoder crops the copy Glide scales to the view.
        Bitmap qr;
        // The image is fetched again from the address shown on the screen, decoded to pixels and
        // read with ZXing. decode throws if no code is found, which fails the test.
        try (InputStream in = new URL(text(R.id.tv_pay_url)).openStream()) {
            qr = BitmapFactory.decodeStream(in);
        }
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("https://driverapp.example/pay/LT20250001005", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        settle.findViewById(R.id.btn_refresh).performClick();
        // Refreshing before payment must not mark the order settled.
        assertFalse(settle.findViewById(R.id.tv_settled).getVisibility() == View.VISIBLE);
        server.markPaid("LT20250001005");
        // After the server records the payment, a refresh shows the settled mark.
        settle.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> settle.findViewById(R.id.tv_settled).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlyParkingAndTollVouchersCount() {
        // Only exact matches count: a number, a trailing space and null must all be rejected.
        for (String type : new String[]{"停车费", "路桥费", "5", "停车费 ", null}) {
            ReportVoucher voucher = new ReportVoucher();
            voucher.setType(type);
            boolean fee = "停车费".equals(type) || "路桥费".equals(type);
            assertEquals(fee, ParkingOrBridgeFilter.INSTANCE.invoke(voucher));
        }
    }
}
