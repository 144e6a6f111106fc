/*
 * Marked deprecated; pairs a DriverScoreModel with a raw BasePresenter built with a null view, and
 * does nothing beyond creating that model.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.DriverScoreModel;

@Deprecated
public class DriverScorePresenter extends BasePresenter {
    protected DriverScorePresenter() {
        super(null);
    }

    @Override
    public EmptyModel createModel() {
        return new DriverScoreModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
