package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.NavigationAddressBean;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;

import java.util.List;

public interface OrderDetailView extends IView {
    void showOrderDetail(OrderDetailResult orderDetailResult);
    void showPlate(String plateNum);

    LoadingDelegate getLoader();

    void showProgress(int status);
    void showOrderStatus(OrderDetailResult result);

    void showNavigation(String orderId, List<NavigationAddressBean> navAddresses);
    void showEmpty();
    /**
     * Receives the Integer that getNoCallOrderPage emits, which may be null since it is boxed.
     */
    void showNoCallCount(Integer pageNum);
    void showCarBill(String receiveImg);
    /**
     * Carries the same orderId that was passed to setStatus, together with its outcome.
     */
    void showStatusResult(String orderId, boolean isSuccess);
    void refresh();
    /**
     * Gets a fileId, the kind of id that deletePhoto takes.
     */
    void showUploaded(String fileId);
}
