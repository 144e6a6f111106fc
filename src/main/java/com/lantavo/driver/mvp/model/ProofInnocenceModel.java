/*
 * Uploads one certificate photo as the noCrimeImg1 part of a multipart request to the shared
 * driver image endpoint. It returns the UserInfo the server sends back.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.UserPhotoModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;

public class ProofInnocenceModel extends BaseModel implements UserPhotoModel {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<UserInfo> savePhotos(File file) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest("/api/driver/saveDriverImg")
                .addHeader("Content-Type", "multipart/form-data");

        // A null file is not attached, yet the request is still sent with no image part.
        if (file != null) {
            request.addFile("noCrimeImg1", file, null);
        }
        return request.executeClass(UserInfo.class);
    }
}
