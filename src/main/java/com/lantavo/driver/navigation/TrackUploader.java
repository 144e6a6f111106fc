/*
 * Decides when a GPS fix is sent to the server and sends it. trackPosition, synchronized on the
 * class, refreshes thresholds and strategy from the cached UserInfo on every call, asks
 * shouldUpload whether the fix qualifies, and if so records it as the last upload and posts it.
 * All state is static: setTracking(false) halts uploads and zeroes the last point and time, so the
 * first fix after tracking resumes normally passes both the distance and time tests.
 */
package com.lantavo.driver.navigation;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.rx.subscriber.ApiSubscriber;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import org.json.JSONArray;

public class TrackUploader {

    static double lastLatitude;
    static double lastLongitude;
    static long lastUploadTime;
    static boolean tracking;
    /**
     * Metres; zero or below is replaced by 100 in trackPosition.
     */
    static double minDistance;
    /**
     * Seconds; multiplied by 1000 before comparing with millisecond timestamps.
     */
    static long minIntervalSeconds = 10;
    static UserInfo userInfo;
    /**
     * "distance" (also the fallback), "time", or "dat", which uploads when either condition holds.
     */
    static String strategy = "distance";


    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    public static boolean isLocationEnabled(Context context) {
        boolean isOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // From KitKat on, any mode other than off counts as enabled; a missing setting
                // leaves the result false.
                int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                isOn = mode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // 检测GPS是否开启
            String allowedLocationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Older releases count location as on when any provider is listed as allowed.
            isOn = !TextUtils.isEmpty(allowedLocationProviders);
        }
        return isOn;
    }

    public static boolean isTracking() {
        return tracking;
    }

    private static boolean shouldUpload(double nextLatitude, double nextLongitude) {
        if (!TrackUploader.tracking) {
            return false;
        }
        // A latitude of exactly 0 is treated as no fix and never uploaded.
        if (nextLatitude == 0) {
            return false;
        }

        boolean shouldUpload = false;
        switch (strategy) {
            case "dat":
                // e.g. minDistance 100 and interval 10: a fix 40 m away 12 s later passes by time,
                // one 150 m away after 3 s passes by distance.
                shouldUpload = distanceMeters(lastLatitude, lastLongitude, nextLatitude, nextLongitude) > minDistance ||
                        System.currentTimeMillis() - lastUploadTime >= minIntervalSeconds * 1000;
                break;
            case "time":
                shouldUpload = System.currentTimeMillis() - lastUploadTime >= minIntervalSeconds * 1000;
                break;
            case "distance":
            default:
                shouldUpload = distanceMeters(lastLatitude, lastLongitude, nextLatitude, nextLongitude) > minDistance;
                break;
        }
        return shouldUpload;
    }

    public static void trackPosition(double latitude, double longitude) {
        synchronized (TrackUploader.class) {
            userInfo = UserSession.getUserInfo();
            if (userInfo != null) {
                minDistance = userInfo.getGpsTraceDistance();
                minIntervalSeconds = userInfo.getTime();
                strategy = userInfo.getStrategy();
            }
            if (minDistance <= 0) {
                minDistance = 100;
            }

            if (shouldUpload(latitude, longitude)) {
                // The last point and time change before the request, so a failed upload is not
                // resent and the next fix is measured from this one.
                lastUploadTime = System.currentTimeMillis();
                lastLatitude = latitude;
                lastLongitude = longitude;
                JSONArray pos = new JSONArray();
                JSONArray posItem = new JSONArray();
                // The body holds one fix as [[latitude, longitude, timestamp]], all strings.
                posItem.put(String.valueOf(latitude));
                posItem.put(String.valueOf(longitude));
                posItem.put(DateUtils.getCurrentDateTime());
                pos.put(posItem);
                uploadPosition(pos);
            }
        }
    }

    public static void setTracking(boolean isTracking) {
        tracking = isTracking;
        if (!tracking) {
            lastLongitude = 0;
            lastLatitude = 0;
            lastUploadTime = 0;
        }
    }

    private static void uploadPosition(JSONArray pos) {
        RequestFactory
                .newApiTypedRequest("/api/order/trackPosition")
                .upJson(new JsonParams()
                        .put("pos", pos)
                        .toString())
                .executeClass(Object.class)
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onApiError(ApiException e) {
                    }

                    @Override
                    public void onNext(Object result) {
                        super.onNext(result);
                    }
                });
    }
}
