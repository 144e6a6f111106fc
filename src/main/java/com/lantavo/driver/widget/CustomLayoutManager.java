/*
 * A LinearLayoutManager that scrolls in a direction only when scrollEnabled is true and the base
 * orientation also permits it; scrollEnabled starts false.
 */
package com.lantavo.driver.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = false;

    protected CustomLayoutManager() {
        super(null);
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
