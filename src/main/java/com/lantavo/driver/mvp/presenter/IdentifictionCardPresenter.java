/*
 * Uploads a front and an inverse photo file through the model, saves the UserInfo the server
 * returns in UserSession, and then calls dismissLoader on the LoadView. The request is tied to the
 * view's lifecycle and runs under an RxSubscriber given a new LoadingDialog.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.PhotoPairModel;
import com.lantavo.driver.mvp.contract.LoadView;
import com.lantavo.driver.mvp.model.IdentifictionCardModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.navigation.UserSession;

import java.io.File;

public class IdentifictionCardPresenter extends BasePresenter<PhotoPairModel, LoadView> {
    public IdentifictionCardPresenter(LoadView rootView) {
        super(rootView);
    }

    @Override
    public PhotoPairModel createModel() {
        return new IdentifictionCardModel();
    }

    /**
     * The session is written before dismissLoader, so the stored user is current when the view
     * reacts. Failures reach only the base onError: the view gets no call and its loader is not
     * dismissed here.
     */
    public void saveIdentificationPhotos(File front, File inverse) {
        model.savePhotos(front, inverse)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<UserInfo>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        UserSession.saveUserInfo(application, userInfo);
                        view.dismissLoader();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
