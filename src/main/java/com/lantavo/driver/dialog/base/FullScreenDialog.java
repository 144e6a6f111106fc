/*
 * Dialog that fills the screen width and the screen height using the full-screen dialog theme. It
 * closes on outside touches and slides in with the bottom popup animation once BaseDialog has set
 * up its content.
 */
package com.lantavo.driver.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.driver.R;

public abstract class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(@NonNull Context context) {
        super(context, R.style.MyDialogFullScreen);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // The context must be an Activity because it is cast here for the screen height; any other
        // context throws ClassCastException.
        int h = DensityUtil.getScreenHeight((Activity) context);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h);
        w.setWindowAnimations(R.style.popwindow_bottom_anim);
    }
}
