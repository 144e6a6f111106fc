package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;

import io.reactivex.Observable;

import java.io.File;

public interface OrderActionModel extends IModel {
    Observable<Integer> getNoCallOrderPage();
    Observable<OrderDetailResult> getOrderDetail(String id);
    /**
     * status is a primitive int, while isNeedPay is a nullable Boolean, so null is a third
     * state besides true and false.
     */
    Observable<String> setStatus(String orderId, int status, boolean forceUploading, String validateCode, Boolean isNeedPay);
    Observable<Object> carBillReceive(String orderCode);
    Observable<Object> uploadPhoto(String orderId, File file);
    Observable<Object> deletePhoto(String orderId, String url);
}
