package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.AboutModel;

/**
 * Makes no requests and only supplies the AboutModel type.
 */
public class SplashModel extends BaseModel implements AboutModel {


    public SplashModel() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
