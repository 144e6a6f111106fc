/*
 * Supplies the network calls behind ClockModel. Each method builds a request with
 * RequestFactory.newApiTypedRequest on a path from Api, attaches a JSON body built by JsonParams,
 * and returns the Observable from executeClass typed to the expected response class. The class
 * keeps no fields, so its calls share no state and need no set order.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.ClockModel;
import com.lantavo.driver.mvp.model.api.Api;
import com.lantavo.driver.mvp.model.bean.OperateBean;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class UserModel extends BaseModel implements ClockModel {

    /**
     * Sends the auth code under the key wechatAuthCode; with Object.class the caller gets an
     * untyped result.
     */
    @Override
    public Observable<Object> bindWechat(String wechatAuthCode) {
        return RequestFactory.newApiTypedRequest(Api.DRIVER_BINDWECHAT)
                .upJson(new JsonParams().put("wechatAuthCode", wechatAuthCode).toString())
                .executeClass(Object.class);
    }

    /**
     * Posts an empty JsonParams object as the body, as clockState and operate do.
     */
    @Override
    public Observable<Object> clock() {
        return RequestFactory.newApiTypedRequest(Api.CLOCK)
                .upJson(new JsonParams().toString())
                .executeClass(Object.class);
    }

    @Override
    public Observable<Object> clockState() {
        return RequestFactory.newApiTypedRequest(Api.CLOCK_STATE)
                .upJson(new JsonParams().toString())
                .executeClass(Object.class);
    }

    @Override
    public Observable<Object> unBindWechat() {
        // Unlike the other calls, this one sets no upJson body at all.
        return RequestFactory.newApiTypedRequest(Api.DRIVER_UNBINDWECHAT)
                .executeClass(Object.class);
    }

    @Override
    public Observable<OperateBean> operate() {
        return RequestFactory.newApiTypedRequest(Api.OPERATE_INFO)
                .upJson(new JsonParams().toString())
                .executeClass(OperateBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
