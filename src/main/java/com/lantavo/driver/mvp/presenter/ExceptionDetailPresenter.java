package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.ExceptionDetailModel;

/**
 * Only wires an ExceptionDetailModel to a SimpleView. It makes no requests of its own.
 */
public class ExceptionDetailPresenter extends BasePresenter<EmptyModel, SimpleView> {
    public ExceptionDetailPresenter(SimpleView rootView) {
        super(rootView);
    }

    @Override
    public EmptyModel createModel() {
        return new ExceptionDetailModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
