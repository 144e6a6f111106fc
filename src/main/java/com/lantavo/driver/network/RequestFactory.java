/*
 * Creates plain, API and typed-API requests, refreshing the shared time and token headers first.
 * The two API variants each attach a new AuthResponseInterceptor, so their responses go through
 * the 401 and supplier checks.
 */
package com.lantavo.driver.network;

import com.lantavo.arms.client.HttpManager;
import com.lantavo.arms.http.model.HttpHeaders;
import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.http.request.ObservableRequest;
import com.lantavo.arms.http.request.SimpleRequest;
import com.lantavo.driver.navigation.DateUtils;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.network.interceptor.AuthResponseInterceptor;

public class RequestFactory {

    public static SimpleRequest newRequest(String url) {
        // Refreshing before construction keeps the header values current for the request built
        // next.
        refreshHeaders();
        return new SimpleRequest(url);
    }

    public static ObservableRequest newApiRequest(String url) {
        refreshHeaders();
        // The plain SimpleRequest path gets no AuthResponseInterceptor; only these API requests
        // do.
        return new ApiRequest(url).addInterceptor(new AuthResponseInterceptor());
    }

    public static ObservableBodyRequest newApiTypedRequest(String url) {
        refreshHeaders();
        return new ApiTypedRequest(url).addInterceptor(new AuthResponseInterceptor());
    }

    // Updates the time and token headers shared by all requests before each new one.
    private static void refreshHeaders() {
        // Writes into the common header set held by HttpManager, so it depends on
        // HttpConfigurator.initHttp having initialized the manager first.
        HttpHeaders httpHeaders = HttpManager.getInstance().getCommonHeaders();
        httpHeaders.put("X-Device-Utc", DateUtils.getCurrentDateTime());
        // Overwrites the token value stored at init, so a token obtained after login is sent on
        // requests created afterward.
        httpHeaders.put("Authorization", "Basic " + UserSession.getToken());
    }
}
