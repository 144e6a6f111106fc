/*
 * Loads pages of orders for a start/end range and type, plus the current orders, into an
 * OrderView. The page field is shared by two methods: refreshOrders resets it to 1, and
 * loadMoreOrders requests whatever page it holds. Each successful page response increments it. All
 * three requests call finishRefresh when they complete.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.mvp.contract.OrderModel;
import com.lantavo.driver.mvp.contract.OrderView;
import com.lantavo.driver.mvp.model.HomeModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;

public class HomePresenter extends BasePresenter<OrderModel, OrderView> {
    public HomePresenter(OrderView rootView) {
        super(rootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public OrderModel createModel() {
        return new HomeModel();
    }

    /**
     * Next page to request. Example: refreshOrders sets it to 1 and fetches page 1, and its onNext
     * moves it to 2. The following loadMoreOrders then asks for page 2, and a successful reply
     * moves it to 3.
     */
    private int page = 1;

    /**
     * The counter only advances in onNext, so a failed request leaves it unchanged and the next
     * call asks for the same page. finishRefresh runs on both error and completion.
     */
    public void loadMoreOrders(String start, String end, int type) {
        model.getOrderList(start, end, type, page)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<OrderListResult>(activity, null) {
                    @Override
                    public void onNext(OrderListResult resultBean) {
                        super.onNext(resultBean);
                        view.showOrders(resultBean);
                        page++;
                    }

                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                        view.finishRefresh();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.finishRefresh();
                    }
                });
    }

    public void refreshOrders(String start, String end, int type, boolean loader) {
        // Resetting before the request means a later loadMoreOrders continues from page 2 once
        // this call succeeds.
        page = 1;
        model.getOrderList(start, end, type, 1)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<OrderListResult>(activity, loader ? view.getDialog() : null) {
                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                        view.finishRefresh();
                    }

                    @Override
                    public void onNext(OrderListResult resultBean) {
                        super.onNext(resultBean);
                        view.showMoreOrders(resultBean);
                        page++;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.finishRefresh();
                    }
                });

        // This current-orders request is subscribed right after the page-1 request, without
        // waiting for it. It calls finishRefresh on completion, but its errors go only to the base
        // onError.
        model.getCurrentOrders()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<OrderListResult>(activity, loader ? view.getDialog() : null) {
                    @Override
                    public void onNext(OrderListResult resultBean) {
                        super.onNext(resultBean);
                        view.showNewOrders(resultBean);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.finishRefresh();
                    }
                });
    }
}
