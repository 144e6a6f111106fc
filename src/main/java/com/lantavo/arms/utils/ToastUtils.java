/*
 * Shows a toast whose length isLong chooses: LENGTH_LONG when true, else LENGTH_SHORT.
 */
package com.lantavo.arms.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text, boolean isLong) {
        Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
