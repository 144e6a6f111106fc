/*
 * View contract that shows the DriverScoreNewResult emitted by ScoreModel.getScore.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.result.DriverScoreNewResult;

public interface ScoreView extends IView {
    void showScore(DriverScoreNewResult score);
}
