/*
 * Keeps touches inside this layout, such as map gestures, from being taken by the enclosing
 * NestedScrollView. It blocks interception for every event except ACTION_UP, which allows it
 * again. setScrollView must be called before any touch arrives.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

public class MapContainer extends RelativeLayout {
    private NestedScrollView scrollView;

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        } else {
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves events to the children; this method only toggles the scroll view.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
