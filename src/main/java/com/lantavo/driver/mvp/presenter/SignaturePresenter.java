/*
 * Pairs a SimpleView with a SignatureModel; beyond creating the model and passing onDestroy to
 * BasePresenter it adds no behaviour.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.mvp.model.SignatureModel;

public class SignaturePresenter extends BasePresenter<EmptyModel, SimpleView> {

    public SignaturePresenter(SimpleView rootView) {
        super(rootView);
    }

    @Override
    public EmptyModel createModel() {
        return new SignatureModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
