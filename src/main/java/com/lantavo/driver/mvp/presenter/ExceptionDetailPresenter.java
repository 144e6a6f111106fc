package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.NoticeView;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.ExceptionDetailModel;

/**
 * Only wires an ExceptionDetailModel to a NoticeView. It makes no requests of its own.
 */
public class ExceptionDetailPresenter extends BasePresenter<EmptyModel, NoticeView> {
    public ExceptionDetailPresenter(NoticeView rootView) {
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
