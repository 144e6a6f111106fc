/*
 * Shows one order's details next to a signature pad, then saves the signed area as a JPEG and
 * uploads it. initView reads the order from the launching Intent's "data" extra, fills the summary
 * views and attaches a pad listener that keeps the signed flag matched to the pad. The confirm
 * button opens the confirm dialog only while signed is true. Its submit button runs saveSignature,
 * which hides the controls, renders the signature layout to a file named after the order id and
 * brings the controls back. If that file exists, it uploads the file and offers a return to the
 * order list or to the home tab.
 */
package com.lantavo.driver.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.driver.R;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.dialog.NormalTwoButtonDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.navigation.ViewScreenshot;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.mvp.presenter.SignaturePresenter;
import com.lantavo.driver.widget.signature.SignaturePad;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.mvp.MvpHelper;

import java.io.File;
import java.util.List;

public class SignatureActivity extends BaseToolbarActivity<SignaturePresenter> implements SimpleView {

    TextView orderNoText;
    TextView statusText;
    TextView dateText;
    TextView typeText;
    TextView passengerText;
    TextView startText;
    TextView endText;
    TextView clearButton;
    TextView confirmButton;
    TextView signatureTipsText;
    LinearLayout signatureLayout;
    LinearLayout midwayLayout;
    SignaturePad signaturePad;
    /**
     * Comes in as a Serializable under the "data" extra. It must be non-null, because initView and
     * saveSignature dereference it without checks.
     */
    OrderDetailResult orderDetail;
    /**
     * Becomes true when the pad reports a finished stroke and false when it reports clearing. It
     * is the only gate on the confirm dialog.
     */
    boolean signed;

    @Override
    public void setupComponent(AppComponent appComponent){
        MvpHelper.inject(this);
    }

    @Override
    public SignaturePresenter createPresenter() {
        return new SignaturePresenter(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_signature;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.signature_title);
        Bundle bundle = getIntent().getExtras();
        orderDetail = (OrderDetailResult)bundle.getSerializable("data");
        clearButton = findViewWithClick(R.id.tv_clear,true);
        confirmButton = findViewWithClick(R.id.tv_confirm,true);
        midwayLayout = findViewById(R.id.layout_midway);
        orderNoText = findViewById(R.id.tv_orderNo);
        statusText = findViewById(R.id.tv_status);
        dateText = findViewById(R.id.tv_date);
        typeText = findViewById(R.id.tv_type);
        passengerText = findViewById(R.id.tv_passenger);
        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        signatureTipsText = findViewById(R.id.tv_signature_tips);
        signatureLayout = findViewById(R.id.layout_signature);
        signaturePad = findViewById(R.id.signature_pad);
        startText.setText(orderDetail.getFromAddress());
        endText.setText(orderDetail.getToAddress());
        orderNoText.setText(getString(R.string.signature_orderNo) + orderDetail.getCode());
        statusText.setText(orderDetail.getStatusName());
        // A null flight number becomes an empty tail here, which keeps Java string concatenation
        // from printing the word "null".
        dateText.setText(getString(R.string.signature_date) + orderDetail.getDate() + "  " + (orderDetail.getFlightNo()==null ? "" : orderDetail.getFlightNo()));
        typeText.setText(getString(R.string.signature_type) + orderDetail.getModeName() + "  " + orderDetail.getCarLevelName());
        passengerText.setText(getString(R.string.signature_passenger) + orderDetail.getPassenger() + "  " + orderDetail.getPassengerNum() + "人");
        // The address list must be non-null, because showMidwayAddresses reads its size straight
        // away.
        showMidwayAddresses(orderDetail.getAddresses());
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSignatureStart() {
            }

            @Override
            public void onSignatureCleared() {
                signed = false;
            }

            @Override
            public void onSignatureSigned() {
                signed = true;
            }
        });
    }

    // Lists the stops between the first and the last address, last stop first
    private void showMidwayAddresses(List<OrderDetailResult.AddressesBean> addresses){
        // Old rows are removed first, so calling this again rebuilds the list instead of appending
        // duplicates.
        midwayLayout.removeAllViews();
        // Two or fewer addresses are only the start and the end, so there is no stop to show and
        // the whole block is hidden.
        if(addresses.size()<=2){
            midwayLayout.setVisibility(View.GONE);
        }else {
            int count = addresses.size();
            midwayLayout.setVisibility(View.VISIBLE);
            // With 5 addresses, i runs 3, 2, 1, so indices 0 and 4 are skipped because startText
            // and endText already show them.
            for (int i = count - 2; i > 0; i--) {
                View addressView = View.inflate(this, R.layout.item_midway_vertical, null);
                ((TextView) addressView.findViewById(R.id.tv_address)).setText(addresses.get(i).getAddress());
                midwayLayout.addView(addressView);
            }
        }
    }

    private void saveSignature(){
        // The buttons and tip are hidden so they are not drawn into the captured image. INVISIBLE
        // keeps their space, so the layout does not shift between hiding and capturing.
        clearButton.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        signatureTipsText.setVisibility(View.INVISIBLE);
        // For order id 42 the file is imageDir/42.jpg, so a later save for the same order writes
        // to the same path.
        String filePath = AppConfig.imageDir + File.separator + (orderDetail.getId()) + ".jpg";
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The signature layout is captured rotated by 270 degrees.
        ViewScreenshot.saveRotatedViewAsJpeg(signatureLayout,filePath, 270);
        File signatureFile = new File(filePath);
        // The controls were hidden before the capture and come back after it, so a failed save
        // can be retried.
        clearButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        signatureTipsText.setVisibility(View.VISIBLE);
        // Whether the file exists is the only success test used here.
        if(signatureFile.exists()){
            // The success dialog follows the upload call directly, and no result from the call is
            // checked here.
            ApiRequests.uploadOrderSign(orderDetail.getId(), signatureFile);
            showSuccessDialog();
        } else {
            showToast("签名保存失败");
        }
        // The loading dialog is dismissed on both the success and the failure branch.
        loadingDialog.dismiss();
    }

    @Override
    public void launchActivity(Intent intent){
        MvpHelper.launchActivity(this,intent);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_clear:
                // Clearing the pad triggers onSignatureCleared, which resets signed, so confirm is
                // refused until the user signs again.
                signaturePad.clear();
                break;
            case R.id.tv_confirm:
                if(signed){
                    showConfirmDialog();
                } else {
                    showToastResId(R.string.signature_tips);
                }
                break;
        }

    }

    private void showConfirmDialog(){
        NormalTwoButtonDialog dialog = new NormalTwoButtonDialog(this);
        dialog.getTitle().setText(R.string.dialog_signature_confirm);
        dialog.getCancelButton().setText(R.string.give_up);
        dialog.getOkButton().setText(R.string.submit);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSignature();
                // saveSignature runs before the dismiss, so the confirm dialog stays up until
                // capture and upload have been issued.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The cancel button returns RESULT_OK to the caller and closes this screen. The ok button
     * finishes every activity except MainActivity and switches it to tab 0, but only when the top
     * activity's class is exactly MainActivity.
     */
    public void showSuccessDialog(){
        NormalTwoButtonDialog dialog = new NormalTwoButtonDialog(this);
        dialog.getTitle().setText(R.string.signature_success);
        dialog.getCancelButton().setText(R.string.to_order);
        dialog.getCancelButton().setTextColor(0xff999999);
        dialog.getOkButton().setText(R.string.to_home);
        dialog.getOkButton().setTextColor(0xffc0111d);
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishAllExcept(MainActivity.class);
                Activity activity = AppManager.getInstance().getTopActivity();
                if(activity != null && activity.getClass() == MainActivity.class){
                    ((MainActivity)activity).switchTab(0);
                }
            }
        });
        dialog.show();
    }
}
