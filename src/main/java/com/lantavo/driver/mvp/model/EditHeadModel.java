/*
 * Uploads a driver's portrait photo as the humanImg part of a multipart request to the shared
 * driver image endpoint. It returns the updated UserInfo from the server reply.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.PhotoModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;

public class EditHeadModel extends BaseModel implements PhotoModel {

    public Observable<String> getExceptionItems() {
        return null;
    }

    @Override
    public Observable<UserInfo> savePhotos(File file) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest("/api/driver/saveDriverImg")
                .addHeader("Content-Type", "multipart/form-data");
        // A null file leaves the part out, but the request is still sent with no image attached.
        if (null != file) {
            request.addFile("humanImg", file, null);
        }
        return request.executeClass(UserInfo.class);
    }
}
