/*
 * A WebView whose height can be capped. onMeasure lets WebView measure as usual, then clips the
 * measured height to maxHeight when a cap is set.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    /**
     * -1 means no cap. For example, with a cap of 400 px, a page that measures 900 px is laid out
     * at 400.
     */
    private int maxHeight = -1;


    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (maxHeight > -1 && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
