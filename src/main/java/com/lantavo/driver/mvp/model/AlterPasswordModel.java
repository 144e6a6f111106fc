/*
 * Sends a password change to the server. The old and new passwords go as a JSON body to the
 * change-password endpoint, and the reply comes back as an untyped Observable.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.PasswordModel;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class AlterPasswordModel extends BaseModel implements PasswordModel {

    public AlterPasswordModel() {
    }

    @Override
    public Observable<Object> alterPassword(String paramOld,String paramNew) {
        // Both values are put as given. The reply is parsed only as a plain Object, so callers
        // learn whether the call succeeded or failed but get no typed fields.
        return RequestFactory.newApiTypedRequest("/api/driver/change-password")
                .upJson(new JsonParams()
                        .put("oldPassword", paramOld)
                        .put("newPassword", paramNew)
                        .toString()
                )
                .executeClass(Object.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
