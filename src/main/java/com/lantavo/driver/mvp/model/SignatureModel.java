package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.PolicyModel;

/**
 * Makes no requests and only fills the PolicyModel slot.
 */
public class SignatureModel extends BaseModel implements PolicyModel {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
