/*
 * Exercises OrderDetailActivity for a signed-in driver, with orders the server serves by id.
 * Orders are opened with openOrder and reopenOrder inherited from SignedInTest, and the screen's
 * fields are read directly. Tests cover how an order is shown and its track drawn, teardown just
 * after opening, denied permissions, a thin first load, map choices, calling and texting the
 * passenger, photo upload and deletion, and the screens opened from the order. The static next()
 * helper names what a screen started next, so one assertion covers both explicit and implicit
 * intents.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.dialog.BigImageDialog;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class OrderDetailActivityTest extends SignedInTest {

    static String next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Gives the target class name for an explicit intent, the action for an implicit one, and
        // null when nothing was started. The intent is consumed either way.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void readsTheOrder() {
        OrderDetailActivity detail = openOrder("1001");
        assertEquals("订单号：LT20250001001", detail.orderNoText.getText().toString());
        assertEquals("来自：蓝途出行", detail.supplierText.getText().toString());
        assertEquals("待确认", detail.statusText.getText().toString());
        assertEquals("接机", detail.modeText.getText().toString());
        assertEquals(View.VISIBLE, detail.levelIcon.getVisibility());
        assertEquals(View.VISIBLE, detail.petIcon.getVisibility());
        assertEquals("张先生", detail.passengerNameText.getText().toString());
        // Order 1001 has two passenger phones and two extra info rows, each a child view.
        assertEquals(2, detail.phonesLayout.getChildCount());
        assertEquals(2, detail.infoLayout.getChildCount());
        assertEquals("上海虹桥国际机场T2航站楼", detail.startText.getText().toString());
        assertEquals("上海市静安区南京西路1266号", detail.endText.getText().toString());
        assertEquals(View.VISIBLE, detail.flightInfoView.getVisibility());
        // No track has been recorded yet, so the no-track text shows.
        assertEquals(app.getString(R.string.no_trail), detail.trailText.getText().toString());
        assertEquals("确认订单", detail.submitButton.getText().toString());
        // The photo section stays hidden for this order.
        assertEquals(View.GONE, detail.photoLayout.getVisibility());
    }

    @Test
    public void drawsTheTrackDrivenToThePickup() {
        OrderDetailActivity detail = openOrder("1006");
        // fix() feeds location fixes while the order is open, and the server records them as the
        // track to the pickup.
        fix(31.18, 121.32);
        fix(31.19, 121.32);
        // The wait reads the order straight from the server through OrderDetailModel until its
        // track holds both points.
        idleUntil(() -> await(new OrderDetailModel().getOrderDetail("1006")).getTrack2().size() == 2);
        // Reopening loads the track, which is drawn as two markers and one polyline.
        detail = reopenOrder("1006");
        assertEquals(app.getString(R.string.trail), detail.trailText.getText().toString());
        assertEquals(2, detail.aMap.getMarkers().size());
        assertEquals(1, detail.aMap.getPolylines().size());
    }

    @Test
    public void theScreenDestroyedJustAfterTheExceptionButtonShowsStaysQuiet() {
        openOrder("1001");
        // the system destroys the screen, as on a rotation, before the button's first settling
        controller.pause().stop().destroy();
        // A second of looper time lets work the screen posted before its destruction run
        // afterwards. The test passes if nothing throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void permissionsDeniedForGoodOfferTheSettingsAndClose() {
        // launch() runs first so that the signed-in state exists before the order screen is built
        // by hand.
        launch();
        // an app may not change the system settings
        Shadows.shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Built directly with its string orderId extra, so the altered app-ops mode is already in
        // place when the screen asks for its permissions.
        controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("orderId", "1001")).setup();
        OrderDetailActivity detail = (OrderDetailActivity) controller.get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(detail).getLastRequestedPermission();
        // The one intent started so far is discarded, so next(detail) below sees only what the
        // dialog starts.
        Shadows.shadowOf(detail).getNextStartedActivity();
        // Every requested permission is answered denied, with as many results as permissions were
        // asked for.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        // OK on the permission dialog opens the app's details settings and closes the order
        // screen.
        tapOk(app.getString(R.string.permission_title));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(detail));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFirstLoadWithOneAddressAndNoPhotoListShowsTheOrder() {
        launch();
        // Order 1003 is fetched straight from the server, cut down to its first address, and
        // stripped of its photo list.
        OrderDetailResult order = await(new OrderDetailModel().getOrderDetail("1003"));
        order.setAddresses(order.getAddresses().subList(0, 1));
        order.setPhotoList(null);
        // the screen waits for its permissions, so this is the first detail it shows
        controller = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra("orderId", "1003")).setup();
        OrderDetailActivity detail = (OrderDetailActivity) controller.get();
        // Shown by a direct call, since the screen has shown no detail of its own yet.
        detail.showOrderDetail(order);
        // With a single address the label is the plain address string.
        assertEquals(app.getString(R.string.address), detail.serviceAddressText.getText().toString());
        // A null photo list leaves the adapter holding one null entry.
        assertEquals(Arrays.asList((String) null), detail.photoAdapter.getData());
    }

    @Test
    public void navigatesInsideTheAppOrInAnInstalledMapAppButNotInOneMissing() {
        OrderDetailActivity detail = openOrder("1001");
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing the package makes that map app count as installed in the picker.
        Shadows.shadowOf(app.getPackageManager()).installPackage(amap);

        detail.navigationText.performClick();
        View picker = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        // performClick returns false when no listener is set, so the row for an app that is not
        // installed does nothing.
        assertFalse(((View) viewWith(picker, "百度地图（未安装）").getParent()).performClick());
        ((View) viewWith(picker, "高德地图").getParent()).performClick();
        // The installed app's row starts an intent bound to its package, carrying a route-plan
        // URI.
        Intent amapRoute = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amapRoute.getPackage());
        assertTrue(amapRoute.getDataString().startsWith("amapuri://route/plan"));

        detail.navigationText.performClick();
        ((View) viewWith(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "内置导航").getParent()).performClick();
        // The in-app navigation page is checked through its log output, which names the order's
        // start address.
        assertTrue(ShadowLog.getLogsForTag("AmapNaviPage").get(0).msg.contains("上海虹桥国际机场T2航站楼"));
    }

    @Test
    public void callingThePassengerMarksTheOrderContactedAndTextingOpensTheSmsApp() {
        OrderDetailActivity detail = openOrder("1002");
        // Tapping the phone row shows the number in a toast and starts the dialler with a tel:
        // URI.
        detail.phoneLayout.performClick();
        assertEquals("13700001111", ShadowToast.getTextOfLatestToast());
        Intent dial = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13700001111"), dial.getData());
        // The call also marks the order contacted on the server, so uncalledOrders() drops to
        // zero.
        idleUntil(() -> uncalledOrders() == 0);

        detail.smsLayout.performClick();
        SendSmsActivity sms = (SendSmsActivity) next();
        // The first template row sends a text: it starts an SMSTO intent to the passenger's number
        // with the template as sms_body.
        row(sms.getRecyclerView(), 0).findViewById(R.id.go_sms).performClick();
        Intent send = Shadows.shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals(Uri.parse("smsto:13700001111"), send.getData());
        assertEquals("您好，我会按照您的要求到达指定上车位置接您。", send.getStringExtra("sms_body"));

        detail.customerServiceIcon.performClick();
        // The customer-service icon opens CustomerServiceActivity.
        assertEquals(CustomerServiceActivity.class.getName(), next(detail));
    }

    @Test
    public void aPhotoTakenIsUploadedShownEnlargedAndDeleted() throws Exception {
        OrderDetailActivity shooting = openOrder("1003");
        // Clicking the first photo row starts image capture, with the output Uri as an extra.
        row(shooting.photoRecyclerView, 0).performClick();
        Intent camera = Shadows.shadowOf(shooting).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the JPEG the camera would have written, named after the last path
        // segment of the output Uri inside AppConfig.photoDir.
        try (FileOutputStream out = new FileOutputStream(new File(AppConfig.photoDir, output.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system recreated the screen while the camera was in front
        OrderDetailActivity detail = (OrderDetailActivity) controller.recreate().get();
        // After recreation, the photo adapter must exist again before the camera result is
        // delivered.
        idleUntil(() -> detail.photoAdapter != null);
        // The result carries no data, so the screen has to find the picture at the output location
        // it chose before the camera opened.
        Shadows.shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        // Once uploaded, the photo is listed first as a server file address, making two entries.
        idleUntil(() -> detail.photoAdapter.getData().size() == 2);
        String photo = detail.photoAdapter.getData().get(0);
        assertTrue(photo.startsWith("https://driverapp.example/files/"));

        // Tapping a photo shows it in a BigImageDialog, and its delete icon asks for confirmation.
        row(detail.photoRecyclerView, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BigImageDialog);
        row(detail.photoRecyclerView, 0).findViewById(R.id.iv_del).performClick();
        tapOk(app.getString(R.string.dialog_photo_delete));
        idleUntil(() -> detail.photoAdapter.getData().size() == 1);
        // Reopening the order shows one entry, so the deletion reached the server.
        assertEquals(1, reopenOrder("1003").photoAdapter.getData().size());
    }

    @Test
    public void theExceptionSignatureScanAndSettlementScreensOpenFromTheOrder() {
        OrderDetailActivity detail = openOrder("1003");
        detail.abnormalView.performClick();
        Intent exception = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), exception.getComponent().getClassName());
        // The exception screen receives the order number, not its id.
        assertEquals("LT20250001003", exception.getStringExtra("orderNo"));
        OrderDetailResult before = detail.orderDetail;
        // An OK result from the exception screen makes the order screen load the order again,
        // replacing orderDetail with a new object.
        Shadows.shadowOf(detail).receiveResult(exception, Activity.RESULT_OK, null);
        idleUntil(() -> detail.orderDetail != before);

        detail.equityCheckLayout.performClick();
        Intent scan = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The equity check opens ScanActivity with the order type passed as an extra.
        assertEquals("zhifubao", scan.getStringExtra("orderType"));

        detail.signatureEntryLayout.performClick();
        // On this order, signing is refused with a dialog until the passenger has boarded.
        assertTrue(dialogWith("乘客上车后才能签字") != null);

        // Order 1005 allows signing, and its settle button leads to SettlementActivity.
        OrderDetailActivity charter = reopenOrder("1005");
        charter.signatureEntryLayout.performClick();
        assertEquals(SignatureActivity.class.getName(), next(charter));
        charter.settleButton.performClick();
        // Settlement starts only after an asynchronous step. peekNextStartedActivity waits for the
        // intent without consuming it, so next() can still read it.
        idleUntil(() -> Shadows.shadowOf(charter).peekNextStartedActivity() != null);
        assertEquals(SettlementActivity.class.getName(), next(charter));
    }
}
