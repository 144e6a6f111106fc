package com.lantavo.driver.widget;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = false;

    protected CustomLayoutManager() {
        super(null);
    }

    @Override
    public boolean l() {
        return scrollEnabled && super.l();
    }

    @Override
    public boolean m() {
        return scrollEnabled && super.m();
    }
}
