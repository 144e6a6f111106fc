/*
 * Sends an old and a new password through the model and, once the request succeeds, asks the
 * ReloadView to refresh its page. The request is tied to the view's lifecycle through
 * RxUtils.bindLifecycle and runs under an RxSubscriber that is given a new LoadingDialog.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.PasswordModel;
import com.lantavo.driver.mvp.contract.ReloadView;
import com.lantavo.driver.mvp.model.AlterPasswordModel;

public class AlterPasswordPresenter extends BasePresenter<PasswordModel, ReloadView> {
    public AlterPasswordPresenter(ReloadView rootView) {
        super(rootView);
    }

    @Override
    public PasswordModel createModel() {
        return new AlterPasswordModel();
    }

    /**
     * Only a successful response reaches refreshPage; failures go to RxSubscriber's own onError,
     * because it is not overridden here.
     */
    public void changePassword(String oldPassword, String newPassword) {
        model.alterPassword(oldPassword, newPassword)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<Object>(activity, new LoadingDialog(activity), true) {
                    @Override
                    public void onNext(Object result) {
                        view.refreshPage();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
