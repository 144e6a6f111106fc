/*
 * Works like the plain signature screen, but also carries an integer "need" value between this
 * activity and its caller. initView reads "need" (default -1) and the order from the launching
 * Intent, fills the order summary and tracks whether the pad holds a signature. Confirming while
 * signed captures the signature layout to a JPEG named after the order id, and if the file exists,
 * uploads it with the order id and code. Leaving by the toolbar back button or the system back key
 * returns RESULT_OK with need 3. Closing the success dialog returns RESULT_OK with the need value
 * that came in.
 */
package com.lantavo.driver.mvp.view.activity;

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
import com.lantavo.driver.dialog.CloseVerticalDialog;
import com.lantavo.driver.dialog.NormalTwoButtonDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.navigation.ViewScreenshot;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.mvp.presenter.SignaturePresenter;
import com.lantavo.driver.widget.signature.SignaturePad;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.mvp.MvpHelper;

import java.io.File;
import java.util.List;

public class SignatureSettlementActivity extends BaseToolbarActivity<SignaturePresenter> implements SimpleView {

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
    OrderDetailResult orderDetail;
    boolean signed;
    /**
     * The value is -1 when the launching Intent has no "need" extra. showSuccessDialog hands it
     * back unchanged.
     */
    int needType = -1;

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
        needType = getIntent().getIntExtra("need",-1);
        // The order must be present under "data", because every later display and save step
        // dereferences it.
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
        // A missing flight number is replaced by an empty string rather than concatenated as
        // "null".
        dateText.setText(getString(R.string.signature_date) + orderDetail.getDate() + "  " + (orderDetail.getFlightNo()==null ? "" : orderDetail.getFlightNo()));
        typeText.setText(getString(R.string.signature_type) + orderDetail.getModeName() + "  " + orderDetail.getCarLevelName());
        passengerText.setText(getString(R.string.signature_passenger) + orderDetail.getPassenger() + "  " + orderDetail.getPassengerNum() + "人");
        showMidwayAddresses(orderDetail.getAddresses());
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onSignatureStart() {
            }

            @Override
            public void onSignatureCleared() {
                // The pad's clear event resets the flag, so the confirm button refuses again until
                // a new stroke.
                signed = false;
            }

            @Override
            public void onSignatureSigned() {
                signed = true;
            }
        });
        // The toolbar back click is replaced so it reports the same result as onBackPressed. In
        // both cases the caller receives RESULT_OK with need 3 even when nothing was signed.
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("need",3);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    // Lists the stops between the first and the last address, last stop first
    private void showMidwayAddresses(List<OrderDetailResult.AddressesBean> addresses){
        // The list is rebuilt from empty on each call, so repeated calls do not stack rows.
        midwayLayout.removeAllViews();
        // A list of two or fewer addresses holds only the start and the end, so the midway block
        // is hidden.
        if(addresses.size()<=2){
            midwayLayout.setVisibility(View.GONE);
        }else {
            int count = addresses.size();
            midwayLayout.setVisibility(View.VISIBLE);
            // With 4 addresses, i runs 2 then 1, which skips the first and the last entries
            // already shown in startText and endText.
            for (int i = count - 2; i > 0; i--) {
                View addressView = View.inflate(this, R.layout.item_midway_vertical, null);
                ((TextView) addressView.findViewById(R.id.tv_address)).setText(addresses.get(i).getAddress());
                midwayLayout.addView(addressView);
            }
        }
    }

    private void saveSignature(){
        clearButton.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        signatureTipsText.setVisibility(View.INVISIBLE);
        // The file name is the order id, for example imageDir/7.jpg for id 7, so saving again for
        // one order overwrites that path.
        String filePath = AppConfig.imageDir + File.separator + (orderDetail.getId()) + ".jpg";
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Rotated by 270 degrees on save. Controls hidden above come back after the capture, so a
        // failed save can be retried.
        ViewScreenshot.saveRotatedViewAsJpeg(signatureLayout,filePath, 270);
        File signatureFile = new File(filePath);
        clearButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        signatureTipsText.setVisibility(View.VISIBLE);
        // The file's existence after capture is the only success check here.
        if(signatureFile.exists()){
            // Unlike the plain signature screen, this upload also sends the order code.
            ApiRequests.uploadOrderSignWithCode(orderDetail.getId(), orderDetail.getCode(), signatureFile);
            showSuccessDialog();
        } else {
            showToast("签名保存失败");
        }
        // The dismiss is reached on both branches, so the loading dialog never outlives this
        // method.
        loadingDialog.dismiss();
    }

    @Override
    public void launchActivity(Intent intent){
        MvpHelper.launchActivity(this,intent);
    }

    @Override
    public void onBackPressed(){
        Intent intent = new Intent();
        intent.putExtra("need",3);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_clear:
                signaturePad.clear();
                break;
            case R.id.tv_confirm:
                // Without a completed stroke the user only sees a tip, and no dialog or capture
                // runs.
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
                // The capture and upload call happen before the confirm dialog is dismissed.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showSuccessDialog(){
        // This dialog has a single ok button, and that button is the only path here that returns
        // the incoming needType to the caller.
        final CloseVerticalDialog dialog = new CloseVerticalDialog(this);
        dialog.getTitleView().setText(R.string.signature_success);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("need",needType);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        dialog.show();
    }
}
