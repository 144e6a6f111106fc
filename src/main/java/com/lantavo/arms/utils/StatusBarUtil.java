package com.lantavo.arms.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StatusBarUtil {

    private static final Set<View> padded = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Makes the status bar transparent over the content and moves the view (a toolbar or header,
     * may be null) down by the bar's height, once per view.
     */
    public static void setTranslucentForView(Activity activity, View view) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (view != null && padded.add(view)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight(activity),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Dark icons on the status bar, for light backgrounds.
     */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Colours the status bar, darkened by alpha (0 keeps the colour, 255 is black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5f);
        int green = (int) (Color.green(color) * keep + 0.5f);
        int blue = (int) (Color.blue(color) * keep + 0.5f);
        activity.getWindow().setStatusBarColor(Color.rgb(red, green, blue));
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
