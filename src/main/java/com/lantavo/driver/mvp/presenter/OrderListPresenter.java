/*
 * Loads the driver's order history in pages, for a date range and a screen value, and hands each
 * page to the order list view. loadOrders restarts at page 1 and can show a dialog while loading.
 * loadMoreOrders asks for the page after the last one delivered. Both call onLoadingFinished once
 * their request completes.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.OrderHistoryModel;
import com.lantavo.driver.mvp.contract.OrderListView;
import com.lantavo.driver.mvp.model.OrderListModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;

public class OrderListPresenter extends BasePresenter<OrderHistoryModel, OrderListView> {

    /**
     * Next page for loadMoreOrders; loadOrders sets it to 1, and it is advanced after every
     * delivered page.
     */
    private int page = 1;

    public OrderListPresenter(OrderListView rootView) {
        super(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public OrderHistoryModel createModel() {
        return new OrderListModel();
    }

    public void loadOrders(String startDate, String endDate, int screen, boolean showDialog) {
        // Always requests page 1, so after a success page is 2 and the next loadMoreOrders asks
        // for page 2. This first page goes to showMoreOrders, while later pages go to showOrders.
        page = 1;
        model.getOrderList(startDate, endDate, screen, 1)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<OrderListResult>(activity, showDialog ? view.getDialog() : null) {
                    @Override
                    public void onNext(OrderListResult value) {
                        super.onNext(value);
                        view.showMoreOrders(value);
                        page++;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.onLoadingFinished();
                    }
                });
    }

    public void loadMoreOrders(String startDate, String endDate, int screen) {
        // A failed request leaves page unchanged, so calling again retries the same page.
        model.getOrderList(startDate, endDate, screen, page)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<OrderListResult>(activity, null) {
                    @Override
                    public void onNext(OrderListResult value) {
                        super.onNext(value);
                        view.showOrders(value);
                        page++;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.onLoadingFinished();
                    }
                });
    }
}
