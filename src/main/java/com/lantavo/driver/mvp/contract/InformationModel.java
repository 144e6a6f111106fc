/*
 * Model contract posting company name, driver name, ID card number and phone, all as Strings, and
 * emitting a String.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

public interface InformationModel extends IModel {
    Observable<String> postInformation(String companyName, String driverName, String driverIdCardNo, String driverPhone);
}
