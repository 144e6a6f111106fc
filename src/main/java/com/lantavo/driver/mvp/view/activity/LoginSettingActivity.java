/*
 * Lets the user choose one of five server addresses, stored as an index from 1 to 5. initView
 * loads the stored index and checks the matching radio button. The change listener keeps the
 * choice in selectAdrress. The button saves it through SessionStore, calls
 * HttpConfigurator.initHttp and closes the screen.
 */
package com.lantavo.driver.mvp.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.NoPresenter;
import com.lantavo.driver.R;
import com.lantavo.driver.storage.SessionStore;
import com.lantavo.driver.network.HttpConfigurator;

public class LoginSettingActivity extends BaseToolbarActivity {
    /**
     * This value is static, so it outlives the screen. initView sets it to the stored index, so
     * saving without touching the group keeps the index shown.
     */
    private static int selectAdrress = 0;

    @Override
    public NoPresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("设置地址");
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        int index = SessionStore.getUrlIndex(this);
        selectAdrress = index;
        // Stored values 1 to 5 check children 0 to 4. A value of 0 or 6 and above leaves nothing
        // checked.
        if (index != 0 && index <= 5) {
            radioGroup.check(radioGroup.getChildAt(index - 1).getId());
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at 2, so radioButton2 and any id not listed here both give index 2.
                int id = 2;
                switch (checkedId) {
                    case R.id.radioButton1:
                        id = 1;
                        break;

                    case R.id.radioButton3:
                        id = 3;
                        break;
                    case R.id.radioButton4:
                        id = 4;
                        break;
                    case R.id.radioButton5:
                        id = 5;
                        break;
                }
                selectAdrress = id;
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is saved before initHttp runs, then the screen closes and returns to
                // the one that opened it.
                SessionStore.saveUrlIndex(LoginSettingActivity.this, selectAdrress);
                HttpConfigurator.initHttp(getApplication());
                finish();
            }
        });
    }


    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_login_settting;
    }
}
