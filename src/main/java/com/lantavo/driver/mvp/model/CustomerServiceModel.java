/*
 * Fetches the customer service contact phone number from the common contact-number endpoint and
 * parses the reply into CustomerServiceResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.ContactPhoneModel;
import com.lantavo.driver.mvp.model.result.CustomerServiceResult;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class CustomerServiceModel extends BaseModel implements ContactPhoneModel {

    @Override
    public Observable<CustomerServiceResult> getPhone() {
        // Uses newApiRequest with no body, unlike the typed requests elsewhere that upload JSON.
        return RequestFactory.newApiRequest("/api/common/getContactTel")
                .executeClass(CustomerServiceResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
