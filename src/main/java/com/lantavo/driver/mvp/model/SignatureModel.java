package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.EmptyModel;

/**
 * Makes no requests and only fills the EmptyModel slot.
 */
public class SignatureModel extends BaseModel implements EmptyModel {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
