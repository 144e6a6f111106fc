package com.lantavo.arms.utils;

import android.widget.Toast;

import com.lantavo.arms.manager.AppManager;

public class ToastHelper {

    /**
     * A short toast through the application's context, for callers that hold none.
     */
    public static void show(String text) {
        Toast.makeText(AppManager.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
