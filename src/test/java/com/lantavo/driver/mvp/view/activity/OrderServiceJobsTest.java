package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.StandinSession;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.navigation.LocationTracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/**
 * The jobs an order opens: QR verification, the customer's signature, exception reports, and the
 * order's tracking and recording.
 */
public class OrderServiceJobsTest extends StandinSession {

    private OrderDetailResult order(String id) throws InterruptedException {
        return await(new OrderDetailModel().getOrderDetail(id));
    }

    private void locate(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationTracker.getInstance().initClient(app);
        LocationTracker.getInstance().startTracking();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private ScanActivity scan(String orderId) throws InterruptedException {
        Intent intent = new Intent(app, ScanActivity.class);
        intent.putExtra("data", order(orderId));
        intent.putExtra("orderType", "zhifubao");
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    /** The camera reads a code; the check result dialog the server's answer leads to. */
    private Dialog read(ScanActivity scan, String code) throws InterruptedException {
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
        assertEquals("核验失败：二维码与本订单不符", shadowOf(scan).getResultIntent().getStringExtra("failReason"));
    }
}
