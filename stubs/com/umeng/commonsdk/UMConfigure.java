// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk, not served by any registry; an analytics service is
// not rebuilt): logs what the app reports and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.d(TAG, "policy granted: " + granted);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d(TAG, "init, device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "log enabled: " + enabled);
    }
}
