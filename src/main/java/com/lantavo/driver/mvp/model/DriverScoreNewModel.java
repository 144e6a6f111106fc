/*
 * Fetches the driver's score from the driverScore evaluation endpoint and parses it into
 * DriverScoreNewResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.ScoreModel;
import com.lantavo.driver.mvp.model.result.DriverScoreNewResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class DriverScoreNewModel extends BaseModel implements ScoreModel {

    @Override
    public Observable<DriverScoreNewResult> getScore() {
        // The body always carries the fixed productType value "LS". No caller input is sent, so
        // every call asks for the same product type.
        return RequestFactory.newApiTypedRequest("/api/driver/evaluation/driverScore")
                .upJson(new JsonParams().put("productType", "LS").toString())
                .executeClass(DriverScoreNewResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
