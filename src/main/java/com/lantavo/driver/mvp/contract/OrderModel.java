package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;

import io.reactivex.Observable;

public interface OrderModel extends IModel {
    /**
     * Takes no filters; getOrderList takes the same filters as OrderHistoryModel.
     */
    Observable<OrderListResult> getCurrentOrders();

    Observable<OrderListResult> getOrderList(String start, String end, int status, int page);
}
