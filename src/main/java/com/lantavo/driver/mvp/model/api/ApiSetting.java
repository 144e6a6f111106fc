/*
 * Chooses the base address for requests from the index SessionStore keeps for the given Context.
 * Indexes 1 through 5 pick the matching field, and any other value falls back to the second entry.
 */
package com.lantavo.driver.mvp.model.api;

import android.content.Context;

import com.lantavo.driver.storage.SessionStore;

public class ApiSetting {

    private static String APP_DOMAIN1 = "https://driverapp-dev.fleetco.example";
    private static String APP_DOMAIN2 = "https://driverapp-test.fleetco.example/";
    private static String APP_DOMAIN3 = "http://192.168.32.166:31739/";
    private static String APP_DOMAIN4 = "https://driverapp-uat2.fleetco.example";
    private static String APP_DOMAIN5 = "https://driverapp.fleetco.example";

    public static String getUrl(Context context) {
        switch (SessionStore.getUrlIndex(context)) {
            case 1:
                return APP_DOMAIN1;
            case 2:
                return APP_DOMAIN2;
            case 3:
                return APP_DOMAIN3;
            case 4:
                return APP_DOMAIN4;
            case 5:
                return APP_DOMAIN5;
            // Covers 0, negatives and anything above 5; an index of 7 returns APP_DOMAIN2, the
            // same as 2.
            default:
                return APP_DOMAIN2;
        }
    }
}
