/*
 * Model contract for one page of orders, filtered by a start and end string, a status code and a
 * page number.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;

import io.reactivex.Observable;

public interface OrderHistoryModel extends IModel {
    /**
     * Same signature as OrderModel.getOrderList.
     */
    Observable<OrderListResult> getOrderList(String start, String end, int status, int page);
}
