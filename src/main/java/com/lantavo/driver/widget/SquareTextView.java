/*
 * Measures a text view as a square whose side is the width the parent grants. onMeasure() first
 * takes the default width for the incoming spec, then measures the text view with that width as an
 * exact spec for both sides.
 */
package com.lantavo.driver.widget;

import android.content.Context;

public class SquareTextView extends MyTextView {
    public SquareTextView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
