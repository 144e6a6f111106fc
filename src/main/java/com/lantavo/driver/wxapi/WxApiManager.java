package com.lantavo.driver.wxapi;

import android.app.Application;

import com.blankj.rxbus.RxBus;

import wxsdk.open.api.WxApi;
import wxsdk.open.base.model.auth.AuthResponse;

/**
 * Holds the WeChat API registered at start. An agreed sign-in's code is posted as RxBus "wxlogin",
 * which the me tab binds.
 */
public class WxApiManager {

    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static WxApi api;

    public static void register(Application application) {
        api = new WxApi(application, APP_ID);
        api.setResponseHandler(new WxApi.ResponseHandler() {
            @Override
            public void onResp(AuthResponse response) {
                if (response.errCode == AuthResponse.ERR_OK) {
                    RxBus.getDefault().post(response.code, "wxlogin");
                }
            }
        });
    }

    public static WxApi getApi() {
        return api;
    }
}
