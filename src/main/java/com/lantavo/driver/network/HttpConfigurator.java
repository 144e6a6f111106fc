/*
 * Initializes the shared HttpManager once at application start with the base URL, timeouts, retry
 * and cache settings, and common headers for every request. RequestFactory later rewrites the time
 * and token headers before each request.
 */
package com.lantavo.driver.network;

import android.app.Application;

import com.lantavo.arms.client.HttpManager;
import com.lantavo.arms.client.cache.converter.DiskCacheConverter;
import com.lantavo.arms.http.cache.model.CacheMode;
import com.lantavo.arms.http.model.HttpHeaders;
import com.lantavo.arms.http.model.HttpParams;
import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.mvp.model.api.ApiSetting;
import com.lantavo.driver.navigation.DeviceInfo;
import com.lantavo.driver.navigation.DateUtils;
import com.lantavo.driver.navigation.UserSession;

public class HttpConfigurator {
    /**
     * Set to true only after the whole configuration chain completes; if any step throws, it stays
     * false.
     */
    public static boolean initialized = false;

    public static void initHttp(Application application) {
        HttpManager.init(application);
        HttpHeaders httpHeaders = new HttpHeaders();

        httpHeaders.put("Content-Type", "application/json");
        // The token is read once here; a token that changes later reaches requests only through
        // RequestFactory's refresh.
        httpHeaders.put("Authorization", "Basic " + UserSession.getToken());
        httpHeaders.put("Accept-Language", "zh-cn");
        // A fixed offset, sent regardless of the device's own time zone.
        httpHeaders.put("X-TimeZone", "+8:00");

        httpHeaders.put("X-App-Version", DensityUtil.getAppVersionName(application));
        httpHeaders.put("X-Device-Id", DeviceInfo.getDeviceId(application));
        httpHeaders.put("X-Device-OS", "android");
        httpHeaders.put("X-Device-Name", DeviceInfo.getDeviceName());
        httpHeaders.put("X-Device-Brand", DeviceInfo.getDeviceBrand());
        // Captures the time at initialization only; RequestFactory overwrites it per request.
        httpHeaders.put("X-Device-Utc", DateUtils.getCurrentDateTime());

        // Empty, so no common parameters are added.
        HttpParams httpParams = new HttpParams();
        HttpManager.getInstance()
                .setBaseUrl(ApiSetting.getUrl(application))
                .setDebug("MyHttp", false)
                .setReadTimeout(60000L)
                .setWriteTimeout(60000L)
                .setConnectTimeout(60000L)
                .setRetryCount(0)
                .setRetryDelay(500)
                .setRetryIncreaseDelay(500)
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setDiskCacheConverter(new DiskCacheConverter())
                .setCacheMaxSize(50L * 1024 * 1024)
                .setCacheVersion(1)
                .useDefaults()
                .addCommonHeaders(httpHeaders)
                .addCommonParams(httpParams);
        initialized = true;
    }
}
