/*
 * Requests a driver's evaluation summary for one month of a given year and parses it into
 * DriverScoreResult. The class is marked @Deprecated.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.result.DriverScoreResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

/**
 * 司机评分
 */
@Deprecated
public class DriverScoreModel extends BaseModel implements EmptyModel {


    public Observable<DriverScoreResult> getScore(int month, int year) {
        // Month and year are turned into strings by concatenation, so month 3 is sent as
        // "timeRange":"3". No range check is made, so any int, even 0 or 13, is sent as is.
        return RequestFactory.newApiTypedRequest("/api/driver/evaluation/getInfo")
                .upJson(new JsonParams().put("timeRange", month + "").put("year", year + "").toString())
                .executeClass(DriverScoreResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
