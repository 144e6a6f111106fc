/*
 * Fills the EmptyModel slot for an exception detail view. getDetail builds no request and returns
 * null rather than an Observable.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.bean.AbnormalBean;

import io.reactivex.Observable;

public class ExceptionDetailModel extends BaseModel implements EmptyModel {

    public Observable<AbnormalBean> getDetail() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
