package com.lantavo.driver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Draws its text rotated by 90 degrees. Bottom vertical gravity selects bottom-to-top reading and
 * is rewritten to top gravity; any other gravity reads top to bottom.
 */
public class VerticalTextView extends MyTextView {

    private boolean rotateClockwise = false;

    Shader gradientShader = new LinearGradient(0, 0, 100, 0, new int[] {Color.GREEN, Color.RED},
            new float[] {0, 1}, Shader.TileMode.CLAMP);

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int gravity = getGravity();
        if (Gravity.isVertical(gravity) && (gravity&Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            rotateClockwise = false;
        } else {
            rotateClockwise = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // set color, we don't call super.onDraw() so we've to do it manually
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        // Translating before rotating keeps the rotated layout inside the view's bounds. For
        // clockwise, the origin moves to the top-right corner and the x axis then points down.
        canvas.save();
        if (rotateClockwise) {
            // for text from top to bottom
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            // for text from bottom to top
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // Padding is applied in the rotated coordinates.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }


    /*
     * We do the swapping of width/height here, in order for vertical text to wrap correctly
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is measured with the specs swapped and the result swapped back, so the text
        // wraps against the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

}
