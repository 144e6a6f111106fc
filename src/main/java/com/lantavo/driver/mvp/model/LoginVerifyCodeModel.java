/*
 * Handles login by verification code. getCode requests a code for a phone number, and
 * loginByVerifyCode sends the phone together with the code and returns a LoginResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.model.HttpParams;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.VerifyCodeModel;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class LoginVerifyCodeModel extends BaseModel implements VerifyCodeModel {


    @Override
    public Observable<String> getCode(String phone) {
        // Unlike the JSON-body models, both methods pass their values as HttpParams form
        // parameters rather than through upJson.
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        return RequestFactory.newApiTypedRequest("/api/driver/getCode")
                .setParams(params)
                .executeClass(String.class);
    }

    @Override
    public Observable<LoginResult> loginByVerifyCode(String phone, String verifyCode) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        // Phone and code are sent exactly as given, with no trimming or format check here.
        params.put("verifyCode", verifyCode);
        return RequestFactory.newApiTypedRequest("/api/driver/loginByVerifyCode")
                .setParams(params)
                .executeClass(LoginResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
