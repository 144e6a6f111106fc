// Stand-in for AMap navigation's AmapNaviPage (com.amap.api.navi, not served by any registry; a navigation
// engine is not rebuilt): showRouteActivity logs the route and opens nothing.
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, Object callback) {
        Log.i("AmapNaviPage", "route to " + (params.end == null ? null : params.end.getName()) + ", no navigation here");
    }
}
