/*
 * Model contract sending an order id and a data String for a check.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

public interface VerifyModel extends IModel {
    Observable<Object> zhiCheck(String zhiOrderId, String data);
}
