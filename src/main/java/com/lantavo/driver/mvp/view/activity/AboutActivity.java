/*
 * Shows the about screen with two tappable rows, each opening WebActivity on a fixed page address
 * passed as the "url" extra.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.IPresenter;
import com.lantavo.driver.R;

public class AboutActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.user_about);
        // Passing true hooks these rows up so that their taps arrive in onClick below.
        findViewWithClick(R.id.tv_agreement, true);
        findViewWithClick(R.id.tv_privacy, true);
    }

    /**
     * Returns null because this screen makes no requests and has no presenter.
     */
    @Override
    public IPresenter createPresenter() {
        return null;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // Any other id returns before startActivity, so intent is never null when it is started.
        switch (v.getId()) {
            case R.id.tv_agreement:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://m.driverapp.example/info/RegInfo");
                break;
            case R.id.tv_privacy:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "https://m.driverapp.example/info/Privacy");
                break;
            default:
                return;
        }
        startActivity(intent);
    }
}
