/*
 * Drives the second login step, where the driver enters the SMS code sent to the phone number
 * passed in under the "phoneNumber" extra. initView sends the first code at once, and each server
 * message restarts a 60-second countdown on the resend button. A completed code, whether typed or
 * taken from the clipboard, is submitted one second later, and submits closer than 600 ms apart
 * are dropped. The clipboard watcher listens only while the screen is resumed and is released on
 * every exit path the presenter triggers.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.utils.StringUtils;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.presenter.LoginVerifyCodePresenter;
import com.lantavo.driver.navigation.ClipboardWatcher;
import com.lantavo.driver.navigation.SnackbarMessage;
import com.lantavo.driver.mvp.contract.VerifyCodeLoginView;
import com.lantavo.driver.widget.VerificationCodeView;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

/**
 * 登录-输入验证码
 */
public class LoginVerifyCodeActivity extends BaseToolbarActivity<LoginVerifyCodePresenter> implements VerifyCodeLoginView, ClipboardWatcher.CodeListener {
    private TextView phoneText;
    private TextView countButton;
    private EditText etCode1;
    private EditText etCode2;
    private EditText etCode3;
    private EditText etCode4;
    private EditText etCode5;
    private EditText etCode6;
    private CountDownTimer countDownTimer;
    private String phoneNumber;
    private ClipboardWatcher clipboardWatcher;
    private VerificationCodeView codeView;
    private boolean firstSend = true;

    // 防止重复提交验证码
    private long lastSubmitTime = 0L;

    private void onResendClick(View view) {
        this.sendVerifyCode();
    }

    /**
     * The button stays disabled until showMessage reacts to the server reply.
     */
    private void sendVerifyCode(){
        countButton.setEnabled(false);
        presenter.sendVerifyCode(phoneNumber);
    }

    @Override
    public void showMessage(String str) {
        Snackbar.make(findViewById(android.R.id.content), str, Snackbar.LENGTH_SHORT).show();
        // The rate-limit reply gives the button back at once instead of starting a countdown.
        if ("发送过于频繁，请稍后再试！".equals(str)) {
            countButton.setEnabled(true);
            countButton.setText("重新发送");
            countButton.setTextColor(getResources().getColor(R.color.score_red));
        }else{
            countButton.setEnabled(false);
            countButton.setTextColor(getResources().getColor(R.color.color6));
            // Counts 60 s in 1 s steps; for example 59999 ms left shows as 59 s.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onFinish() {
                    countButton.setEnabled(true);
                    countButton.setText("重新发送");
                    countButton.setTextColor(getResources().getColor(R.color.score_red));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    countButton.setText(String.format(Locale.getDefault(), "%ds后重新发送", millisUntilFinished / 1000));
                }
            }.start();
        }
        firstSend = false;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        etCode1 = findViewById(R.id.et_code1);
        etCode2 = findViewById(R.id.et_code2);
        etCode3 = findViewById(R.id.et_code3);
        etCode4 = findViewById(R.id.et_code4);
        etCode5 = findViewById(R.id.et_code5);
        etCode6 = findViewById(R.id.et_code6);
        clipboardWatcher = new ClipboardWatcher(this);

        codeView = findViewById(R.id.verifiy_code);
        codeView.setOnCodeCompleteListener(new VerificationCodeView.OnCodeCompleteListener() {

            // For example, two completions at t=0 and t=300 ms run here at 1000 and 1300 ms; the
            // second is only 300 ms after the first, so it is dropped.
            private void submitCode(String code) {
                long now = System.currentTimeMillis();
                if (now-lastSubmitTime>600L) {
                    lastSubmitTime = now;
                    presenter.loginByVerifyCode(phoneNumber, code);
                }
            }

            @Override
            public void onComplete(String code) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        ()->{submitCode(code);},1000);
            }
        });

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        phoneText = findViewById(R.id.phone);
        // Masks the middle four of eleven digits, e.g. 13812345678 becomes 138****5678; other
        // formats pass through unchanged.
        String phoneStr = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        this.phoneText.setText("为了验证本人身份，请输入+86-"+phoneStr+"收到的短信验证码");
        countButton = findViewById(R.id.count);
        countButton.setOnClickListener(this::onResendClick);
        // Runs after countButton is found, because sendVerifyCode disables it.
        this.sendVerifyCode();
    }


    @Override
    public LoginVerifyCodePresenter createPresenter() {
        return new LoginVerifyCodePresenter(this);
    }

    @Override
    public void openMainPage() {
        this.startActivity(new Intent(this, MainActivity.class));
        // Releases the clipboard watcher before the screen finishes.
        clipboardWatcher.release();
        finish();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login_verify_code;
    }

    @Override
    public void openOrganization() {
        this.startActivity(new Intent(this, OrganizationActivity.class));
        clipboardWatcher.release();
        finish();
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void showTip(String str) {
        if (StringUtils.isNotEmpty(str)) {
            new SnackbarMessage(this, str);
        }
        clipboardWatcher.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume, so clipboard codes are only read while this screen is
        // in front.
        clipboardWatcher.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clipboardWatcher.register(this);
    }

    @Override
    protected void onDestroy() {
        // A running countdown would otherwise outlive the screen and keep touching its button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onCodeFound(String code) {
        // A code found on the clipboard goes into the code view.
        this.codeView.setCode(code);
    }

    @Override
    public void showLoading() {
        MvpHelper.showLoading(this);
    }

}
