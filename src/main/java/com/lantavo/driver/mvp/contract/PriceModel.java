package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

import java.io.File;

public interface PriceModel extends IModel {
    Observable<String> getCBPrice(String orderCode);

    /**
     * Every field, including hour and km, is passed as a String; number formatting happens in the
     * caller.
     */
    Observable<String> calculateOverPrice(String orderCode, String actualEndTime, String hour, String km, String parkingFee, String tollFee);
    Observable<String> addCheckInfo(String orderCode, String actualEndTime, String hour, String km, String parkingFee, String tollFee);

    Observable<String> getOrderDetail(String orderId);

    /**
     * Takes six String values and emits the raw String reply.
     */
    Observable<String> getPayUrl(String hourFee, String kmFee, String parkingFee, String tollFee, String orderCode, String totalPrice);

    /**
     * Both desc and the File itself are passed along with the order and type values.
     */
    Observable<Object> uploadPhoto(String orderId, String orderCode, String abnormalType, String desc, File file);
}
