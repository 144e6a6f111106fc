/*
 * Model contract that changes the password from an old value to a new one.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

public interface PasswordModel extends IModel {
    Observable<Object> alterPassword(String oldPassword, String newPassword);
}
