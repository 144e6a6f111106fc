/*
 * View contract like OrderListView, plus a callback for new orders and one that ends a refresh.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.result.OrderListResult;

public interface OrderView extends IView {
    LoadingDialog getDialog();
    void showOrders(OrderListResult orderListResult);

    void showNewOrders(OrderListResult orderListResult);

    void showMoreOrders(OrderListResult orderListResult);

    /**
     * A separate signal from the show callbacks, so the refresh can be ended whether or not any
     * orders arrived.
     */
    void finishRefresh();
}
