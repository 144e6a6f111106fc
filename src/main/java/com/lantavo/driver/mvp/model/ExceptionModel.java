/*
 * Backs the abnormal-report flow. getExceptionItems loads the list of abnormal types as a raw
 * string. submit posts a report for one order, with its description, type and optional images, as
 * a multipart form.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.model.HttpParams;
import com.lantavo.arms.http.request.BaseBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.ExceptionReportModel;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public class ExceptionModel extends BaseModel implements ExceptionReportModel {


    @Override
    public Observable<String> getExceptionItems() {
        return RequestFactory.newApiRequest("/api/abnormal/getAllAbnormalType")
                .executeClass(String.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<Object> submit(String orderId, String desc, String type, List<File> images) {
        HttpParams params = new HttpParams();
        params.put("orderId", orderId);
        params.put("desc", desc);
        params.put("abnormalType", type);

        // Images are attached only for a non-null, non-empty list, and every file shares the one
        // "images" part name.
        if (images != null && images.size() > 0) {
            params.putFileParams("images", images, null);
        }
        return RequestFactory.newApiTypedRequest("/api/order/reportAbnormal")
                .readTimeout(100000L)
                .writeTimeout(100000L)
                .connectTimeout(100000L)
                .setParams(params)
                .setUploadType(BaseBodyRequest.UploadType.PART)
                .addHeader("Content-Type", "multipart/form-data")
                .executeClass(Object.class);
    }
}
