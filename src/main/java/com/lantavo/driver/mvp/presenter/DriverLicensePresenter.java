/*
 * Uploads a pair of photo files, front and inverse, through the model, stores the UserInfo the
 * server returns in UserSession, and then calls showConfirmed on the ConfirmView. The request is
 * bound to the view's lifecycle and runs under an RxSubscriber holding a new LoadingDialog.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.ConfirmView;
import com.lantavo.driver.mvp.contract.IdPhotoModel;
import com.lantavo.driver.mvp.model.DriverLicenseModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.navigation.UserSession;

import java.io.File;

public class DriverLicensePresenter extends BasePresenter<IdPhotoModel, ConfirmView> {
    public DriverLicensePresenter(ConfirmView rootView) {
        super(rootView);
    }

    @Override
    public IdPhotoModel createModel() {
        return new DriverLicenseModel();
    }

    public void saveLicensePhotos(File front, File inverse) {
        model.savePhotos(front, inverse)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<UserInfo>(activity, new LoadingDialog(activity)) {
                    // The override only delegates, so errors get the base subscriber's handling
                    // and the view is not told of the failure.
                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // The session is updated with the returned user before showConfirmed runs,
                        // so the stored user data is already current when the view reacts.
                        super.onNext(userInfo);
                        UserSession.saveUserInfo(application, userInfo);
                        view.showConfirmed();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
