/*
 * Uploads a photo file for the current user and stores the user info that the server returns. The
 * request runs with a new LoadingDialog on the activity. On success the returned UserInfo is saved
 * through UserSession, the view's loader is dismissed and the temporary image folder is deleted.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.utils.FileUtils;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.mvp.contract.UserPhotoModel;
import com.lantavo.driver.mvp.contract.LoadView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.mvp.model.ProofInnocenceModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import java.io.File;

public class ProofInnocencePresenter extends BasePresenter<UserPhotoModel, LoadView> {

    public ProofInnocencePresenter(LoadView rootView) {
        super(rootView);
    }

    @Override
    public UserPhotoModel createModel() {
        return new ProofInnocenceModel();
    }

    public void uploadProofPhotos(File avatar) {
        model.savePhotos(avatar)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<UserInfo>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                    }

                    @Override
                    public void onNext(UserInfo value) {
                        super.onNext(value);
                        // Only a successful reply updates the stored user info and clears the
                        // temporary image folder; errors get only the progress subscriber's
                        // default handling.
                        UserSession.saveUserInfo(context, value);
                        view.dismissLoader();
                        FileUtils.deleteFile(AppConfig.tempImagePath);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
