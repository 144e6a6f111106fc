/*
 * Writes debug logs under one tag; null text is logged as "null".
 */
package com.lantavo.arms.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "lantavo";

    public static void log(String text) {
        Log.d(TAG, String.valueOf(text));
    }
}
