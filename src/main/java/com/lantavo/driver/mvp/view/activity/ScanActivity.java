/*
 * Scans an order's QR code with the camera, has the presenter check it, and reports the outcome to
 * the calling screen through the activity result. The order and its type arrive as intent extras;
 * the camera starts on each onStart once permission is granted and stops in onStop. Each decoded
 * code causes a vibration and, for the zhifubao order type only, a call to presenter.verifyScan
 * with the order code. The presenter answers through showError(int, String), which opens a
 * success, failure or network-error dialog.
 */
package com.lantavo.driver.mvp.view.activity;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.ErrorView;
import com.lantavo.driver.dialog.CheckResultDialog;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.mvp.presenter.ScanPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * @desc:二维码扫描
 */
public class ScanActivity extends BaseToolbarActivity<ScanPresenter> implements ErrorView, QRCodeView.Delegate {
    ZBarView zbarView;
    RxPermissions permissions;
    /**
     * Read from the "data" extra; only its code is used, when verifying a scan.
     */
    OrderDetailResult orderDetail;
    String orderType;

    @Override
    public ScanPresenter createPresenter() {
        return new ScanPresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.equity_check);
        findViewWithClick(R.id.tv_exception, true);
        findViewWithClick(R.id.toolbar_back, true);

        // Without extras the screen closes at once and zbarView stays null, which is why onDestroy
        // checks it.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            orderDetail = (OrderDetailResult) args.getSerializable("data");
            orderType = args.getString("orderType");
            zbarView = findViewById(R.id.view_qr);
            zbarView.setDelegate(this);
            // If LocationTracker reports the location as invalid, a dialog opens whose OK button
            // leaves the screen.
            if (!LocationTracker.getInstance().isLocationValid()) {
                showLocationError();
            }
        } else {
            ScanActivity.this.finish();//不能继续
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_scan;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void onLoadingFinished() {
        MvpHelper.hideLoading(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;
            case R.id.tv_exception:
                // Result code 901 tells the caller that the exception link was tapped.
                setResult(901);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (zbarView != null) {
            zbarView.onDestroy();
        }
        super.onDestroy();
    }

    private void requestCameraPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // Permission is requested on every onStart, so the camera restarts when the screen comes
        // back to the foreground. A denial only shows a toast and leaves the camera off.
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            startScan();
                        } else {
                            showToastResId(R.string.permission_camera_erro);
                        }
                    }
                });

    }

    @Override
    protected void onStart() {
        super.onStart();
        requestCameraPermission();

    }

    private void startScan() {
        // startSpotAndShowRect starts decoding and draws the scan frame; decoded text arrives in
        // onScanQRCodeSuccess.
        zbarView.startCamera();
        zbarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zbarView.stopCamera();
        super.onStop();
    }

    private void showLocationError() {
        CloseDialog dialog = new CloseDialog(this);
        dialog.getContentView().setText(R.string.dialog_location_erro);
        dialog.getOkButton().setOnClickListener(v -> {
            dialog.dismiss();
            onBackPressed();
        });
        dialog.show();
    }

    private void showError(String failReason) {
        CheckResultDialog dialog = new CheckResultDialog(this);
        dialog.setTitle(TextUtils.isEmpty(failReason) ? getString(R.string.qrscan_erro) : failReason)
                .setIcon(R.drawable.check_erro)
                .setOkListener(v -> {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    // failReason may be null or empty. In that case the dialog shows the generic
                    // message, but the extra is still sent as it is.
                    intent.putExtra("failReason", failReason);
                    // The caller gets RESULT_CANCELED together with the failReason extra.
                    setResult(RESULT_CANCELED, intent);
                    finish();
                })
                .show();
    }

    private void showNetError() {
        CheckResultDialog dialog = new CheckResultDialog(this);
        dialog.setTitle(getString(R.string.network_erro_qr))
                .setIcon(R.drawable.check_erro)
                .setOkListener(v -> {
                    dialog.dismiss();
                    // After a network error the scan restarts instead of closing, so the driver
                    // can try again.
                    startScan();
                })
                .show();
    }

    private void showSuccess(String title) {
        CheckResultDialog dialog = new CheckResultDialog(this);
        dialog.setTitle(title)
                .setIcon(R.drawable.check_success)
                .setOkListener(v -> {
                    dialog.dismiss();
                    // The success dialog is the only path that returns RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                })
                .show();
    }

    /**
     * verification func
     *
     * @param errStatus 0:incorrect qr code.1:right qr code ,-1: network error.
     */
    @Override
    public void showError(int errStatus, String failReason) {

        // Status values other than 1, 0 and -1 open no dialog and leave the screen as it is.
        switch (errStatus) {
            case 1:
                showSuccess(getString(R.string.qrscan_success));
                break;
            case 0:
                showError(failReason);
                break;
            case -1:
                showNetError();
                break;
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("摄像头功能请求失败");
        finish();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // Decoding resumes right away, so further codes can be read while a check is still
        // pending.
        zbarView.startSpot();
        // For any other order type the code is read and the phone vibrates, but the code is not
        // verified.
        if (Objects.equals(orderType, "zhifubao")) {
            presenter.verifyScan(orderDetail.getCode(), result);
        }
    }

    private void vibrate() {
        final Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 200 ms to signal that a code was read.
        vibrator.vibrate(200);
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = "摄像头环境变暗" + isDark;
    }
}
