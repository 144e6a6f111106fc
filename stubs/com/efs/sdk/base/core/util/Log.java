// Stand-in for the efs SDK's Log (com.efs.sdk, Umeng's crash kit, not served by any registry): writes to
// Android's log.
package com.efs.sdk.base.core.util;

public class Log {
    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
