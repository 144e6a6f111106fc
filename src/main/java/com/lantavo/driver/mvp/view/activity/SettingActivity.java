package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.NoPresenter;
import com.lantavo.driver.R;

/**
 * Settings screen whose two rows open the about page and the notification settings. It has no
 * presenter, so createPresenter returns null.
 */
public class SettingActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_setting;
    }

    @Override
    public NoPresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.setting);
        findViewWithClick(R.id.tv_user_about, true);
        findViewWithClick(R.id.tv_user_notification, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row starts its screen with no extras and expects no result back.
        switch (v.getId()) {
            case R.id.tv_user_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_user_notification:
                startActivity(new Intent(this, NotificationSettingActivity.class));
                break;
        }
    }
}
