/*
 * Sends scanned QR code contents to the server to check against an order, together with the
 * driver's current position from the LocationTracker singleton. The two methods post to different
 * endpoints under different key names: check uses orderId, longitude and latitude, while zhiCheck
 * uses orderCode, lng and lat.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.VerifyModel;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class ScanModel extends BaseModel implements VerifyModel {

    public Observable<Object> check(String orderId, String data) {
        return RequestFactory.newApiTypedRequest("/api/order/verifyVoucher")
                .upJson(new JsonParams()
                        .put("orderId", orderId)
                        .put("qrcode", data)
                        .put("longitude", LocationTracker.getInstance().getLongitude())
                        .put("latitude", LocationTracker.getInstance().getLatitude())
                        .toString()
                )
                .executeClass(Object.class);
    }

    @Override
    public Observable<Object> zhiCheck(String zhiOrderId, String data) {
        // Longitude and latitude are read straight from the tracker when the body is built, the
        // same way check reads them.
        return RequestFactory.newApiTypedRequest("/api/order/certificationRecord")
                .upJson(new JsonParams()
                        .put("orderCode", zhiOrderId)
                        .put("qrcode", data)
                        .put("lng", LocationTracker.getInstance().getLongitude())
                        .put("lat", LocationTracker.getInstance().getLatitude())
                        .toString()
                )
                .executeClass(Object.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
