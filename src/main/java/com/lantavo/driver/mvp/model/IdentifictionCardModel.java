/*
 * Uploads the two identity-card photos as parts idCardImg1 and idCardImg2 of one multipart request
 * to the shared driver image endpoint. It returns the UserInfo the server sends back.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.PhotoPairModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;

public class IdentifictionCardModel extends BaseModel implements PhotoPairModel {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<UserInfo> savePhotos(File pic1, File pic2) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest("/api/driver/saveDriverImg")
                .addHeader("Content-Type", "multipart/form-data");

        // Each side is optional and a null file is not attached. With both null, the request still
        // goes, carrying no image.
        if (pic1 != null) {
            request.addFile("idCardImg1", pic1, null);
        }
        if (pic2 != null) {
            request.addFile("idCardImg2", pic2, null);
        }
        return request.executeClass(UserInfo.class);
    }
}
