package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.NavigationAddressBean;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;

import java.util.List;

public interface OrderDetailView extends IView {
    void showOrderDetail(OrderDetailResult orderDetailResult);
    void showPhotoDeleted(String url);

    LoadingDelegate getLoader();

    void showPhotoError(int code);
    void showOrderStatus(OrderDetailResult result);

    void showNavigation(String navigationMsg, List<NavigationAddressBean> navAddresses);
    void showStatusChanged();
    /**
     * Receives the Integer that getNoCallOrderPage emits, which may be null since it is boxed.
     */
    void showNoCallCount(Integer count);
    void showUploadError(String message);
    /**
     * Carries the message of a failed status change, and whether the change may be forced.
     */
    void showStatusResult(String message, boolean requireConfirm);
    void refresh();
    /**
     * Gets a photo url, the kind that deletePhoto takes.
     */
    void showUploaded(String url);
}
