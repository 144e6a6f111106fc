/*
 * Shows one switch that reads and writes the PushManager notification preference, which
 * MainActivity also checks before prompting for system notification permission. The screen has no
 * presenter, and a long press on the toolbar title opens ImMessageActivity.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.R;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.widget.RedSwitch;

/**
 * 消息-系统通知设置
 */
public class NotificationSettingActivity extends BaseToolbarActivity {
    RedSwitch notificationSwitch;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.user_setting_notification);
        // Returning true consumes the long press.
        findViewById(R.id.toolbar_title).setOnLongClickListener(view -> {
            startActivity(new Intent(this, ImMessageActivity.class));
            return true;
        });
        notificationSwitch = findViewById(R.id.switch_notification);
        notificationSwitch.setChecked(PushManager.isNotificationEnabled());
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once; there is no save step.
                PushManager.setNotificationEnabled(isChecked);
            }
        });
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_notification_setting;
    }
}
