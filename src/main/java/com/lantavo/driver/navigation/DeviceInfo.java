/*
 * Reads three device values straight from the platform on each call: the secure Android ID,
 * Build.MODEL and Build.BRAND, with nothing cached.
 */
package com.lantavo.driver.navigation;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device values sent in the X-Device-* headers.
 */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
