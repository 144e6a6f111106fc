package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.result.CustomerServiceResult;

public interface CustomerServiceView extends IView {
    /**
     * Takes the same type that ContactPhoneModel.getPhone emits.
     */
    void showPhone(CustomerServiceResult customerServiceResult);
}
