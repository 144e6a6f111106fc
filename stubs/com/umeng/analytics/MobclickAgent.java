// Stand-in for Umeng's MobclickAgent (com.umeng.analytics, not served by any registry; an analytics service is
// not rebuilt): logs the errors the app reports and sends nothing.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void setCatchUncaughtExceptions(boolean enabled) {
        Log.d(TAG, "catch uncaught exceptions: " + enabled);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error: " + error);
    }
}
