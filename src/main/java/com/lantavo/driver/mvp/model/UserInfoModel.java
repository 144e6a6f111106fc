/*
 * Uploads the driver's portrait as the humanImg part of a multipart request to the shared driver
 * image endpoint, the same part EditHeadModel sends. It returns the updated UserInfo.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.AvatarModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;

public class UserInfoModel extends BaseModel implements AvatarModel {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<UserInfo> savePhotos(File file) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest("/api/driver/saveDriverImg")
                .addHeader("Content-Type", "multipart/form-data");

        // With a null file no part is attached, and the request still goes out.
        if (file != null) {
            request.addFile("humanImg", file, null);
        }
        return request.executeClass(UserInfo.class);
    }
}
