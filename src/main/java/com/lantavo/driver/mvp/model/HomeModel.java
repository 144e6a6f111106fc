/*
 * Loads orders for the home view. getCurrentOrders asks for the driver's active orders with no
 * body. getOrderList pages through jobs, filtered by an optional date range and a status, and both
 * parse into OrderListResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.OrderModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class HomeModel extends BaseModel implements OrderModel {

    @Override
    public Observable<OrderListResult> getCurrentOrders() {
        return RequestFactory.newApiRequest("/api/order/getCurrentOrders")
                .executeClass(OrderListResult.class);
    }

    @Override
    public Observable<OrderListResult> getOrderList(String start, String end, int status, int page) {
        JsonParams params = new JsonParams();
        // Start and end dates are added only when non-null, so either bound can be left open.
        // Status and page are always sent, even when they are 0.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
