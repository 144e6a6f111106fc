/*
 * Carries the password login calls. getImgCode fetches an image code, getCompany looks up
 * companies for a phone number, and login posts phone, password, company id and code together to
 * get a LoginResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.PasswordLoginModel;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class LoginModel extends BaseModel implements PasswordLoginModel {


    public LoginModel() {
    }

    @Override
    public Observable<String> getImgCode() {
        // No body is sent, and the reply is kept as a raw String for the caller to use.
        return RequestFactory.newApiTypedRequest("/api/driver/imgCode")
                .executeClass(String.class);
    }

    @Override
    public Observable<LoginResult> login(String phoneNum, String pwd, String company, String code) {

        // All four values go into one JSON body as given, under the keys userPhone, userPwd,
        // companyId and code.
        return RequestFactory.newApiTypedRequest("/api/driver/login")
                .upJson(new JsonParams().put("userPhone", phoneNum)
                        .put("userPwd", pwd)
                        .put("companyId", company)
                        .put("code", code)
                        .toString())
                .executeClass(LoginResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<String> getCompany(String phoneNum, String pwd) {
        // Only the phone number is put in the body. The reply stays a raw String, leaving its
        // parsing to the caller.
        return RequestFactory.newApiTypedRequest("/api/driver/getCompany")
                .upJson(new JsonParams().put("userPhone", phoneNum).toString())
                .executeClass(String.class);
    }
}
