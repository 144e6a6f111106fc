/*
 * Uploads the two driver's licence photos as parts driverLicenseImg1 and driverLicenseImg2 of one
 * multipart request to the shared driver image endpoint. It returns the UserInfo the server sends
 * back.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.IdPhotoModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;

public class DriverLicenseModel extends BaseModel implements IdPhotoModel {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<UserInfo> savePhotos(File pic1, File pic2) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest("/api/driver/saveDriverImg")
                .addHeader("Content-Type", "multipart/form-data");

        // Each photo is optional and a null file is simply left out, so one side can be sent
        // alone. With both null, the request still goes, with no file parts.
        if (pic1 != null) {
            request.addFile("driverLicenseImg1", pic1, null);
        }
        if (pic2 != null) {
            request.addFile("driverLicenseImg2", pic2, null);
        }
        return request.executeClass(UserInfo.class);
    }
}
