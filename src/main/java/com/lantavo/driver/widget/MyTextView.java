/*
 * The TextView counterpart of MyEditText, using the same weight selection and the same MEDIUM
 * stroke at draw time. Its context-only constructor serves views built in code, such as
 * MyScrollTab's tabs, and sets their weight to NORMAL.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lantavo.driver.R;

public class MyTextView extends AppCompatTextView{

    MyTypeFace typeFace;
    public MyTextView(Context context) {
        super(context);
        // A view built in code has no attributes, so it starts at NORMAL.
        setTypeface(MyTypeFace.NORMAL);
    }
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        int type = a.getInt(R.styleable.MyTextView_myTypeface, 0);
        a.recycle();
        // 0 means the attribute is unset. A missing or plain typeface maps to index 1 and bold
        // maps to 3. Any other style returns early, leaving typeFace null so onDraw adds no
        // stroke.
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
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (typeFace==MyTypeFace.MEDIUM) {
            TextPaint tp = getPaint();
            // A thin stroke over the fill thickens the glyphs. setTypeface sets the style back to
            // FILL when the weight changes.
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
