// Stand-in for AMap's MapsInitializer (com.amap.api, not served by any registry; a map renderer is not rebuilt):
// logs the privacy consent the app reports.
package com.amap.api.maps;

import android.content.Context;
import android.util.Log;

public final class MapsInitializer {
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        Log.i("MapsInitializer", "privacy shown: " + (isContains && isShow));
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        Log.i("MapsInitializer", "privacy agreed: " + isAgree);
    }
}
