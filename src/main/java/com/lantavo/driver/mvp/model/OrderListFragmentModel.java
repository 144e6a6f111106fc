/*
 * Loads orders for a list fragment with the same two requests HomeModel makes: active orders with
 * no body, and a page of jobs filtered by optional dates and a status. It implements only
 * EmptyModel, so callers reach these methods through this class type rather than a contract
 * interface.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

/**
 * mvp的model
 */
public final class OrderListFragmentModel extends BaseModel implements EmptyModel {

    public Observable<OrderListResult> getCurrentOrders() {
        return RequestFactory.newApiRequest("/api/order/getCurrentOrders")
                .executeClass(OrderListResult.class);
    }

    public Observable<OrderListResult> getOrderList(String start, String end, int status, int page) {
        JsonParams params = new JsonParams();
        // Null dates are left out, so the range can be open at either end. Status and page are
        // always sent, even when they are 0.
        if (start != null) {
            params.put("dateStart", start);
        }
        if (end != null) {
            params.put("dateEnd", end).toString();
        }
        params.put("status", status);
        params.put("page", page);

        return RequestFactory.newApiTypedRequest("/api/order/getJobPage")
                .upJson(params.toString())
                .executeClass(OrderListResult.class);
    }
}
