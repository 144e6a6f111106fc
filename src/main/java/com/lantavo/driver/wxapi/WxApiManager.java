package com.lantavo.driver.wxapi;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API registered at start. WeChat answers a sign-in at WXEntryActivity.
 */
public class WxApiManager {

    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static IWXAPI api;

    public static void register(Application application) {
        api = WXAPIFactory.createWXAPI(application, APP_ID, false);
        api.registerApp(APP_ID);
    }

    public static IWXAPI getApi() {
        return api;
    }
}
