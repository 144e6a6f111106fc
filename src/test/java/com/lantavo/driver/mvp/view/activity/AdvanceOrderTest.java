/*
 * Tests each branch that the order detail's submit button can take. Each test puts an order into
 * the needed state, either through the order the server starts with or through moveOn, and then
 * opens it. confirm clicks submit, waits for the confirmation dialog worded with the order's next
 * action name, and taps OK. Tests whose branch opens a popup or dialog before that question click
 * submitButton themselves. The outcome is read from the status text, toasts, dialogs, popups,
 * shared preferences or the next started activity.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.dialog.VerificationCodeDialog;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.ScanModel;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.widget.VerifyEditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Each branch of "advance the order" (btn_submit), from the server state that leads to it.
 */
public class AdvanceOrderTest extends SignedInTest {

    /** Moves an order on at the server, as another device of the driver would. */
    private void moveOn(String orderId, int action) {
        // setStatus is awaited, so the server has applied the step before the test goes on. For
        // example, moving 1001 by 5 and then by 6 puts it at the arrival step.
        await(new OrderDetailModel().setStatus(orderId, action, true, null, null));
    }

    private static String status(OrderDetailActivity detail) {
        return detail.statusText.getText().toString();
    }

    /**
     * The expected question is built from the same string resource, formatted with the order's
     * next action name. A change to that wording on the screen fails the wait instead of going
     * unnoticed.
     */
    private void confirm(OrderDetailActivity detail) {
        detail.submitButton.performClick();
        String question = app.getString(R.string.dialog_order_to_action, detail.orderDetail.getNextActionName());
        idleUntil(() -> dialogWith(question) != null);
        tapOk(question);
    }

    /**
     * Rows without a checkbox are skipped. Every checkbox in choose_item must be ticked, or submit
     * is refused with a toast.
     */
    private static void tickAllAndSubmit(View requirements) {
        ViewGroup items = requirements.findViewById(R.id.choose_item);
        for (int i = 0; i < items.getChildCount(); i++) {
            CheckBox box = items.getChildAt(i).findViewById(R.id.cb_agree);
            if (box != null) {
                box.setChecked(true);
            }
        }
        requirements.findViewById(R.id.submit).performClick();
    }

    @Test
    public void aConfirmedStepMovesTheOrderOnAndPromptsTheWayToThePickup() {
        OrderDetailActivity detail = openOrder("1002");
        // Tapping the phone row calls the passenger. Waiting until no order is left uncalled keeps
        // the departure from taking the branch in the next test.
        detail.phoneLayout.performClick();
        idleUntil(() -> uncalledOrders() == 0);
        confirm(detail);
        String navigation = "请前往上车点：上海市徐汇区漕溪北路88号";
        idleUntil(() -> dialogWith(navigation) != null && "已出发".equals(status(detail)));
        assertEquals(app.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
        // After the step, the order id key in the shared preferences holds 6.
        assertEquals(6, SharedPrefsHelper.getShareValue(app, "1002", 0));
        assertEquals("到达上车点", detail.submitButton.getText().toString());
        tapOk(navigation);
        // Tapping OK on the prompt opens a popup that offers the built-in navigation.
        assertNotNull(viewWith(Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "内置导航"));
    }

    @Test
    public void departingWithPassengersNotYetCalledSendsTheDriverToThemFirst() {
        OrderDetailActivity detail = openOrder("1002");
        detail.submitButton.performClick();
        idleUntil(() -> dialogWith(app.getString(R.string.contract_order_tips1)) != null);
        Dialog contract = dialogWith(app.getString(R.string.contract_order_tips1));
        // The dialog shows the count of uncalled passengers, "1", followed by the second tips
        // string.
        assertNotNull(viewWith(contract.getWindow().getDecorView(), "1" + app.getString(R.string.contract_order_tips2)));
        contract.findViewById(R.id.btn_dialog_ok).performClick();
        assertTrue(detail.isFinishing());
        // Reopening the order shows that the server state did not move: it is still waiting to
        // depart.
        assertEquals("待出发", status(reopenOrder("1002")));

        // Pausing and resuming the main screen applies its page switch. The pager then sits on its
        // second page.
        mainController.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) mainController.get().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theServiceRequirementsAreTickedAfterTheCountdown() {
        OrderDetailActivity detail = openOrder("1001");
        detail.submitButton.performClick();
        View requirements = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("请确认该订单服务要求", viewWith(requirements, "服务要求").getText().toString());
        TextView submit = requirements.findViewById(R.id.submit);
        // The submit text changes only after the countdown. An earlier tap with nothing ticked
        // gives the refusal toast.
        idleUntil(() -> submit.getText().toString().equals("确认订单"));
        requirements.findViewById(R.id.submit).performClick();
        assertEquals("请确认勾选所有服务！", ShadowToast.getTextOfLatestToast());
        tickAllAndSubmit(requirements);
        idleUntil(() -> "待出发".equals(status(detail)));
    }

    @Test
    public void onArrivalTheRequirementsAreConfirmedAgainWithoutCountdown() {
        moveOn("1001", 5);
        moveOn("1001", 6);
        OrderDetailActivity detail = openOrder("1001");
        // The location is set before the tap, so the arrival step sees it.
        fix(31.1947, 121.3275);
        detail.submitButton.performClick();
        View requirements = Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        assertNotNull(viewWith(requirements, "请再次确认服务要求"));
        tickAllAndSubmit(requirements);
        idleUntil(() -> "已到达".equals(status(detail)));
    }

    @Test
    public void arrivingFarFromThePickupIsForcedOnlyOnceConfirmed() {
        OrderDetailActivity detail = openOrder("1006");
        fix(31.10, 121.60);
        confirm(detail);
        idleUntil(() -> dialogWith("确定已到达吗") != null);
        // The status stays unchanged until the forced arrival is confirmed.
        assertEquals("已出发", status(detail));
        tapOk("确定已到达吗");
        idleUntil(() -> "已到达".equals(status(detail)));
    }

    @Test
    public void theOwnersCodeIsAskedForAndAWrongOneIsRefused() {
        OrderDetailActivity detail = openOrder("1004");
        confirm(detail);
        idleUntil(() -> detail.verifyDialog != null && detail.verifyDialog.isShowing());
        // the order asks for the code its customer gave the passenger, as free text
        EditText code = detail.verifyDialog.findViewById(R.id.verifyEditText_bank);
        code.setText("111111");
        detail.verifyDialog.findViewById(R.id.btn_dialog_ok).performClick();
        // A wrong code is cleared from the field and the error toast is shown. The dialog stays
        // open for a second try.
        idleUntil(() -> code.getText().length() == 0);
        assertEquals(app.getString(R.string.verification_code_erro), ShadowToast.getTextOfLatestToast());
        code.setText("246810");
        detail.verifyDialog.findViewById(R.id.btn_dialog_ok).performClick();
        idleUntil(() -> "服务中".equals(status(detail)));
    }

    @Test
    public void anOwnersCodeFilledInAtOnceShowsADigitABox() {
        // with no tips from the server the dialog asks for the code in six boxes
        VerificationCodeDialog dialog = new VerificationCodeDialog(launch(), false, code -> { }, null, null);
        dialog.show();
        VerifyEditText boxes = dialog.findViewById(R.id.verifyEditText);
        // a keyboard's suggestion or autofill commits the whole code at once
        boxes.getEditText().setText("246810");
        // Box i is child i + 1 of the VerifyEditText, so child 0 is not one of the boxes compared.
        for (int i = 0; i < 6; i++) {
            assertEquals("246810".substring(i, i + 1), ((TextView) boxes.getChildAt(i + 1)).getText().toString());
        }
    }

    @Test
    public void aScanTheCustomerAskedForComesFirstThenTheStepGoesOn() {
        OrderDetailActivity detail = openOrder("1003");
        confirm(detail);
        idleUntil(() -> dialogWith(app.getString(R.string.dialog_order_check)) != null);
        tapOk(app.getString(R.string.dialog_order_check));
        Intent scan = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // The scan is recorded at the server before the scanner's result is delivered. The result
        // carries no data, so the screen has to learn of the scan from the server.
        await(new ScanModel().zhiCheck("LT20250001003", "LTQR-1003-8841"));
        Shadows.shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, null);
        idleUntil(() -> "服务中".equals(status(detail)));
    }

    @Test
    public void aCharterEndsOnlyWithAPhotoOfTheOdometer() {
        OrderDetailActivity detail = openOrder("1005");
        confirm(detail);
        idleUntil(() -> dialogWith("请拍摄里程表最终状态") != null);
        tapOk("请拍摄里程表最终状态");
        // Tapping OK starts the camera, and the status stays unchanged until a photo is supplied.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals("服务中", status(detail));
    }

    @Test
    public void anyOtherRefusalIsShownToClose() {
        OrderDetailActivity detail = openOrder("1006");
        // The order is moved on after its screen opened, so the screen submits from a stale state
        // and the server refuses.
        moveOn("1006", 7);
        confirm(detail);
        idleUntil(() -> dialogWith("订单状态已变更，请刷新后重试") != null);
        assertNotNull(dialogWith("订单状态已变更，请刷新后重试").findViewById(R.id.btn_dialog_ok));
    }
}
