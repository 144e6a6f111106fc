/*
 * Asks the model for the newest app version info and passes it to the VersionView's
 * showNewVersion. The request is tied to the view's lifecycle, and its subscriber is given null
 * instead of a dialog.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.mvp.contract.VersionModel;
import com.lantavo.driver.mvp.contract.VersionView;
import com.lantavo.driver.mvp.model.MainModel;
import com.lantavo.driver.mvp.model.result.UpdateVersionResult;

public class MainPresenter extends BasePresenter<VersionModel, VersionView> {
    public MainPresenter(VersionView rootView) {
        super(rootView);
    }

    @Override
    public VersionModel createModel() {
        return new MainModel();
    }

    public void checkNewVersion() {
        model.getNewVersion()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<UpdateVersionResult>(view.getActivity(), null) {
                    @Override
                    public void onNext(UpdateVersionResult versionResult) {
                        super.onNext(versionResult);
                        // A null result skips showNewVersion, so the view is not called. Errors
                        // stay with RxSubscriber, since onError isn't overridden.
                        if (versionResult != null) {
                            view.showNewVersion(versionResult);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
