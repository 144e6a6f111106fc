/*
 * Model contract for password login with three Observable calls: an image code, the companies for
 * a phone and password as raw text, and the login itself.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.LoginResult;

import io.reactivex.Observable;

public interface PasswordLoginModel extends IModel {
    Observable<String> getImgCode();
    Observable<String> getCompany(String phoneNum, String pwd);
    /**
     * Emits LoginResult, as VerifyCodeModel.loginByVerifyCode also does.
     */
    Observable<LoginResult> login(String phoneNum, String password, String companyId, String code);
}
