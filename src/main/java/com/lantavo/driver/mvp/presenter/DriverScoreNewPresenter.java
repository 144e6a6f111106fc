/*
 * Loads score data from the model and passes the DriverScoreNewResult to the ScoreView's
 * showScore. The call is bound to the view's lifecycle, and its subscriber is given a
 * LoadingDialog built on the presenter's activity.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.ScoreModel;
import com.lantavo.driver.mvp.contract.ScoreView;
import com.lantavo.driver.mvp.model.DriverScoreNewModel;
import com.lantavo.driver.mvp.model.result.DriverScoreNewResult;

public class DriverScoreNewPresenter extends BasePresenter<ScoreModel, ScoreView> {
    public DriverScoreNewPresenter(ScoreView rootView) {
        super(rootView);
    }

    @Override
    public ScoreModel createModel() {
        return new DriverScoreNewModel();
    }

    /**
     * Each call starts a fresh request with its own LoadingDialog, and nothing is cached, so
     * calling again refetches. Errors are left to RxSubscriber.
     */
    public void loadScore() {
        model.getScore()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<DriverScoreNewResult>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onNext(DriverScoreNewResult driverScoreNewResult) {
                        super.onNext(driverScoreNewResult);
                        view.showScore(driverScoreNewResult);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
