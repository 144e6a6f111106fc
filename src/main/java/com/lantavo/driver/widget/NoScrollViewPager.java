/*
 * A ViewPager whose finger swiping can be switched off. While noScroll is true, both touch hooks
 * return false, so drags do not move pages, and pages change only through setCurrentItem.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts as true, so swiping stays off until setNoScroll(false) is called.
     */
    private boolean noScroll = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(arg0);// 这句最重要，将事件传给ViewPager来控制滚动
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false also leaves touches to the child pages instead of the pager claiming
        // them.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
