/*
 * View contract for a paged order list that supplies a LoadingDialog and has separate callbacks
 * for the first result and for more orders.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.result.OrderListResult;

/**
 * Both display callbacks take the same OrderListResult type.
 */
public interface OrderListView extends IView {
    LoadingDialog getDialog();
    void showOrders(OrderListResult orderListResult);
    void showMoreOrders(OrderListResult orderListResult);
}
