/*
 * Centered dialog that spans the screen width minus side padding on its window decor and wraps its
 * content height; subclasses change the gap by overriding getHorizontalPadding.
 */
package com.lantavo.driver.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.lantavo.arms.utils.DensityUtil;

public abstract class PaddedDialog extends BaseDialog {

    public PaddedDialog(@NonNull Context context) {
        super(context);
    }

    protected int getHorizontalPadding() {
        // The default gap is 40 dp converted to pixels by DensityUtil, and onCreate applies it to
        // both the left and the right side.
        return DensityUtil.dp2px(context, 40.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int hPadding = getHorizontalPadding();
        Window w = getWindow();
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding goes on the decor view, so with a MATCH_PARENT width the visible dialog is the
        // screen width less twice the padding.
        w.getDecorView().setPadding(hPadding, 0, hPadding, 0);
        w.setGravity(Gravity.CENTER);
    }
}
