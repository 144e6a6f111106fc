/*
 * Runs at launch and starts third-party SDKs only after the user's privacy consent is stored. With
 * consent already saved, it initialises HTTP, analytics, app config, the location client and the
 * Wx manager. It then opens the main screen for a logged-in user or the login screen otherwise,
 * and closes itself. Without stored consent it shows the privacy dialog first. Accepting saves the
 * consent and runs the same setup, while declining closes the splash without initialising
 * anything.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.amap.api.maps.MapsInitializer;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.utils.StatusBarUtil;
import com.lantavo.driver.R;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.dialog.DialogPrivacy;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.mvp.presenter.SplashPresenter;
import com.lantavo.driver.network.HttpConfigurator;
import com.lantavo.driver.wxapi.WxApiManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class SplashActivity extends BaseToolbarActivity<SplashPresenter> implements SimpleView{

    RxPermissions rxPermissions;

    @Override
    public void setupComponent(AppComponent appComponent){
        MvpHelper.inject(this);
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // An existing task was brought to the front; do not start a second splash flow
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The status bar is made translucent before either branch, so the privacy dialog and the
        // plain path share the same look.
        StatusBarUtil.setTranslucentForView(this, null);
        if (SharedPrefsHelper.isPrivacyAccepted(getApplicationContext())) {
            initSdks();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * goToNextPage is the last step, so every SDK is set up before the next screen starts.
     */
    private void initSdks() {
        HttpConfigurator.initHttp(getApplication());
        initUmeng();
        AppConfig.init();
        LocationTracker.getInstance().initClient(getApplication());
        WxApiManager.register(getApplication());
        goToNextPage();
    }

    private void initUmeng() {
        // The consent result is reported to the analytics SDK before its init call.
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        UMConfigure.init(getApplicationContext(), 1, null);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
        // The map SDK's privacy-shown and privacy-agreed flags are set here, after the user has
        // accepted.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
    }

    private void showPrivacyDialog() {
        DialogPrivacy dialog = new DialogPrivacy(this);
        dialog.show();
        dialog.getBtnOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Consent is saved before the setup runs, so the next launch goes straight to
                // initSdks.
                SharedPrefsHelper.setPrivacyAccepted(getApplicationContext());
                initSdks();
            }
        });
        dialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Declining closes the splash with no SDK started and no next screen launched.
                finish();
            }
        });
    }

    public void goToNextPage(){
        // The login state alone picks the target screen.
        Intent intent = UserSession.isLoggedIn() ? new Intent(this, MainActivity.class) :
                new Intent(this, LoginActivity.class);
        launchActivity(intent);
        // Push registration happens after the next screen is launched and before this activity
        // finishes.
        PushManager.registerPush(getApplicationContext());
        finish();
    }

    @Override
    public void launchActivity(Intent intent){
        MvpHelper.launchActivity(this,intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rxPermissions = null;
    }
}
