package com.lantavo.arms.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {

    /**
     * Opens the dialer with the number filled in, or with showDialer false calls it straight away
     * (which needs the CALL_PHONE permission).
     */
    public static void dial(Activity activity, String phone, boolean showDialer) {
        Intent intent = new Intent(showDialer ? Intent.ACTION_DIAL : Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
