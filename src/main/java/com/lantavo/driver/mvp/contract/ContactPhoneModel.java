/*
 * Model contract whose getPhone emits one CustomerServiceResult per request, for a presenter to
 * subscribe to.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.CustomerServiceResult;

import io.reactivex.Observable;

public interface ContactPhoneModel extends IModel {
    /**
     * Emits the CustomerServiceResult that CustomerServiceView.showPhone receives.
     */
    Observable<CustomerServiceResult> getPhone();
}
