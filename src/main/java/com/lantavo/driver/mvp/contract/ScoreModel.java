/*
 * Model contract that fetches the driver score as a DriverScoreNewResult.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.DriverScoreNewResult;

import io.reactivex.Observable;

public interface ScoreModel extends IModel {

    Observable<DriverScoreNewResult> getScore();
}
