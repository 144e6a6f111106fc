/*
 * Pages through the driver's order history at the getOrderPage endpoint, with an optional date
 * range and status filter. The reply parses into OrderListResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.OrderHistoryModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class OrderListModel extends BaseModel implements OrderHistoryModel {



    @Override
    public Observable<OrderListResult> getOrderList(String start, String end, int status, int page) {
        JsonParams params = new JsonParams();
        if (start != null) {
            params.put("dateStart", start);
        }
        if (end != null) {
            params.put("dateEnd", end).toString();
        }
        // Unlike the job list, status is sent only when positive, so 0 or a negative value means
        // no status filter. For example, status 0 with null dates sends only the page.
        if (status > 0) {
            params.put("status", status);
        }
        params.put("page", page);

        return RequestFactory.newApiTypedRequest("/api/order/getOrderPage")
                .upJson(params.toString())
                .executeClass(OrderListResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
