/*
 * Wires the splash screen's SimpleView to a SplashModel and adds no requests; onDestroy only
 * defers to BasePresenter.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.SplashModel;

/**
 * 启动页 presenter
 */
public class SplashPresenter extends BasePresenter<EmptyModel, SimpleView> {

    public SplashPresenter(SimpleView rootView) {
        super(rootView);
    }

    @Override
    public EmptyModel createModel() {
        return new SplashModel();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
