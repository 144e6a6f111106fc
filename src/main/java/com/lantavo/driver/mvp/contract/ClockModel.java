/*
 * Model contract for operate data, the clock-in state, clocking in, and binding or unbinding
 * WeChat; every call returns an RxJava Observable.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.bean.OperateBean;

import io.reactivex.Observable;

public interface ClockModel extends IModel {
    Observable<OperateBean> operate();
    Observable<Object> clockState();
    Observable<Object> clock();
    /**
     * The code parameter is the only input to binding; unbinding takes none.
     */
    Observable<Object> bindWechat(String code);
    Observable<Object> unBindWechat();
}
