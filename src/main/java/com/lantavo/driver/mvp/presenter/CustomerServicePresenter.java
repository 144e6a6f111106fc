/*
 * Fetches customer service contact data from the model and hands the CustomerServiceResult to the
 * view's showPhone. The request is bound to the view's lifecycle, and its subscriber is passed
 * null in place of a dialog.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.mvp.contract.ContactPhoneModel;
import com.lantavo.driver.mvp.contract.CustomerServiceView;
import com.lantavo.driver.mvp.model.CustomerServiceModel;
import com.lantavo.driver.mvp.model.result.CustomerServiceResult;

public class CustomerServicePresenter extends BasePresenter<ContactPhoneModel, CustomerServiceView> {
    public CustomerServicePresenter(CustomerServiceView rootView) {
        super(rootView);
    }

    @Override
    public ContactPhoneModel createModel() {
        return new CustomerServiceModel();
    }

    /**
     * The view is told only about success. Errors stay with RxSubscriber's default handling, and
     * each call starts a new request with nothing cached.
     */
    public void loadPhone() {
        model.getPhone()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<CustomerServiceResult>(activity, null) {
                    @Override
                    public void onNext(CustomerServiceResult customerServiceResult) {
                        super.onNext(customerServiceResult);
                        view.showPhone(customerServiceResult);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
