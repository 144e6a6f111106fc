/*
 * Model contract that requests a verification code for a phone number, then logs in with that
 * phone number and code.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.LoginResult;

import io.reactivex.Observable;

public interface VerifyCodeModel extends IModel {
    Observable<String> getCode(String phone);

    /**
     * Emits LoginResult, as PasswordLoginModel.login also does.
     */
    Observable<LoginResult> loginByVerifyCode(String phone, String verifyCode);
}
