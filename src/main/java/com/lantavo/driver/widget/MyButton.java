/*
 * A button with the platform minimum sizes and state animator removed. Its typeface is a
 * MyTypeFace chosen by the myTypeface attribute or derived from the current style. The chosen
 * value is kept so onDraw can thicken text with a thin stroke when it is MEDIUM.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lantavo.driver.R;

public class MyButton extends AppCompatButton {
    MyTypeFace typeface;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetMinSizes();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyButton);
        int typefaceIndex = a.getInt(R.styleable.MyButton_myTypeface, 0);
        a.recycle();
        // 没有设置字体时
        if (typefaceIndex == 0) {
            // typefaceIndex 0 means the attribute was not set. A missing or normal style then maps
            // to 1 and bold maps to 3. Any other style returns early, keeping the existing
            // typeface and leaving the typeface field null.
            Typeface current = getTypeface();
            if (current == null || current.getStyle() == Typeface.NORMAL) {
                // 默认字体
                typefaceIndex = 1;
            } else {
                switch (current.getStyle()) {
                    case Typeface.BOLD:
                        typefaceIndex = 3;
                        break;
                    default:
                        return;
                }
            }
        }

        // Assigns the field, then goes through setTypeface(MyTypeFace), which stores the same
        // value and resets the paint style.
        setTypeface(typeface = TypefaceUtils.fromStyleIndex(typefaceIndex));
    }

    /**
     * 重置系统控件的默认样式
     */
    private void resetMinSizes() {
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setStateListAnimator(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // MEDIUM字体处理
        if (typeface == MyTypeFace.MEDIUM) {
            // A 0.8px stroke drawn over the fill makes the glyphs slightly heavier.
            TextPaint paint = getPaint();
            paint.setStrokeWidth(0.8f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        super.onDraw(canvas);
    }

    public void setTypeface(MyTypeFace tf) {
        Typeface typeface = TypefaceUtils.toTypeface(tf);
        this.typeface = tf;
        // Drops MEDIUM's stroke; onDraw adds it back while the weight is MEDIUM.
        getPaint().setStyle(Paint.Style.FILL);
        setTypeface(typeface);
    }
}
