package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;

import io.reactivex.Observable;

import java.io.File;

public interface OrderActionModel extends IModel {
    Observable<Integer> getNoCallOrderPage();
    Observable<OrderDetailResult> getOrderDetail(String id);
    /**
     * overCity is a primitive int, while isOnHoliday is a nullable Boolean, so null is a third
     * state besides true and false.
     */
    Observable<String> setStatus(String orderId, int overCity, boolean clock, String amount, Boolean isOnHoliday);
    Observable<Object> carBillReceive(String carBillImg);
    Observable<Object> uploadPhoto(String bizType, File file);
    Observable<Object> deletePhoto(String bizType, String fileId);
}
