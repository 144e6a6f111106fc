package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.EmptyModel;

/**
 * Makes no requests and only supplies the EmptyModel type.
 */
public class SplashModel extends BaseModel implements EmptyModel {


    public SplashModel() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
