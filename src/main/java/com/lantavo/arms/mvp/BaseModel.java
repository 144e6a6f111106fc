package com.lantavo.arms.mvp;

import android.app.Application;

public class BaseModel implements IModel {

    /**
     * Set by BasePresenter when it creates the model.
     */
    protected Application mApplication;

    @Override
    public void onDestroy() {
    }
}
