package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

import java.io.File;

public interface PriceModel extends IModel {
    Observable<String> getCBPrice(String oil);

    /**
     * Every field, including minutes, is passed as a String; any number formatting happens in the
     * caller.
     */
    Observable<String> calculateOverPrice(String cityCode, String terminalCode, String starTime, String endTime, String customerText, String minutes);
    Observable<String> addCheckInfo(String year, String month, String day, String time, String activityAddress, String activityCard);

    Observable<String> getOrderDetail(String orderId);

    /**
     * Takes six String values and emits the raw String reply.
     */
    Observable<String> getPayUrl(String id, String demoGluecode, String errorCode, String demoEmpty, String isoCustomerText, String isoVoucherOther);

    /**
     * Both fileId and the File itself are passed along with the order and type values.
     */
    Observable<Object> uploadPhoto(String orderId, String type, String subType, String fileId, File file);
}
