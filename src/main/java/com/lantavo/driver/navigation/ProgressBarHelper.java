/*
 * Sizes a ProgressBar's layout width to a fraction of its parent's current width, optionally
 * swapping its drawable first; both methods use the same arithmetic.
 */
package com.lantavo.driver.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProgressBarHelper {

    /**
     * 按进度比例设置进度条的宽度
     *
     * @param pb 进度条
     */
    public static void setProgressWidth(ProgressBar pb, View barParent, int max, int progress) {
        int w = barParent.getWidth();//进度条的宽
        // A max of 0 becomes 1 to avoid division by zero, and negative progress becomes 0;
        // progress above max is not capped, so the width can exceed the parent's.
        max = (max == 0 ? 1 : max);
        progress = (progress < 0) ? 0 : progress;
        // The ratio is rounded to two decimals before scaling: progress 3 of max 8 gives 0.38, and
        // a 500 px parent then yields 190.00, so the width is 190.
        BigDecimal percent = new BigDecimal(progress).divide(new BigDecimal(max), 2, RoundingMode.HALF_UP);
        BigDecimal length = percent.multiply(new BigDecimal(w)).setScale(2, BigDecimal.ROUND_HALF_UP);

        //设置进度条长度
        ViewGroup.LayoutParams layoutParams = pb.getLayoutParams();
        layoutParams.width = length.intValue();
        pb.setLayoutParams(layoutParams);
    }

    /**
     * 设置进度条的图形并按进度比例设置其宽度
     *
     * @param pb 进度条
     */
    public static void setProgressDrawableWidth(ProgressBar pb, View barParent, int max, int progress, Drawable drawable) {
        int w = barParent.getWidth();//进度条的宽
        max = (max == 0 ? 1 : max);
        progress = (progress < 0) ? 0 : progress;
        pb.setProgressDrawable(drawable);
        BigDecimal percent = new BigDecimal(progress).divide(new BigDecimal(max), 2, RoundingMode.HALF_UP);
        BigDecimal length = percent.multiply(new BigDecimal(w)).setScale(2, BigDecimal.ROUND_HALF_UP);

        //设置进度条长度
        ViewGroup.LayoutParams layoutParams = pb.getLayoutParams();
        layoutParams.width = length.intValue();
        pb.setLayoutParams(layoutParams);
    }

}
