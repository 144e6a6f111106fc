/*
 * An AppCompatEditText that draws its text in one of the MyTypeFace weights. The constructor takes
 * the weight from the myTypeface attribute or, when that is unset, from the inherited typeface's
 * style, and setTypeface(MyTypeFace) records it. onDraw reads the recorded weight before each draw
 * and, for MEDIUM, thickens the glyphs by stroking their outlines.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lantavo.driver.R;

public class MyEditText extends AppCompatEditText {

    MyTypeFace typeFace;
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
        int type = a.getInt(R.styleable.MyEditText_myTypeface, 0);
        a.recycle();

        // An attribute value of 0 means unset. A missing or plain typeface becomes index 1 and
        // bold becomes 3. Any other style returns early, so the inherited typeface and hint color
        // stay and typeFace stays null.
        if (type==0){
            Typeface typeface= getTypeface();
            if (typeface==null || typeface.getStyle()==Typeface.NORMAL){
                type=1;
            }else {
                if(typeface.getStyle()==Typeface.BOLD){
                    type=3;
                }else {
                    return;
                }
            }
        }
        typeFace=TypefaceUtils.fromStyleIndex(type);
        setTypeface(typeFace);
        setHintTextColor(getResources().getColor(R.color.color_hint));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (typeFace==MyTypeFace.MEDIUM) {
            TextPaint tp = getPaint();
            // A 0.8 px stroke with FILL_AND_STROKE thickens each glyph, and the paint keeps this
            // style until setTypeface sets it back to FILL.
            tp.setStrokeWidth(0.8f);
            tp.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        super.onDraw(canvas);
    }

    public void setTypeface(MyTypeFace typeFace) {
        Typeface t= TypefaceUtils.toTypeface(typeFace);
        this.typeFace=typeFace;
        // Drops MEDIUM's stroke; onDraw adds it back while the weight is MEDIUM.
        getPaint().setStyle(Paint.Style.FILL);
        setTypeface(t);
    }
}
