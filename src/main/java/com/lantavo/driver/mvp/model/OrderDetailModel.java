/*
 * Collects the network calls of an order detail screen: status changes stamped with the current
 * time and position, detail lookup by id, order photo upload and delete, a count of uncalled
 * orders, bill receipt and marking an order called. Each method builds one request through
 * RequestFactory and returns its Observable. The position comes from the LocationTracker
 * singleton.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.OrderActionModel;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.navigation.DateUtils;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

import java.io.File;

public class OrderDetailModel extends BaseModel implements OrderActionModel {

    @Override
    public Observable<String> setStatus(String orderId, int status, boolean forceUploading,
                                        String validateCode, Boolean isNeedPay) {
        // Time and position are read when this method is called, not when the Observable is
        // subscribed. A late subscriber therefore still sends the earlier values.
        String date = DateUtils.getCurrentDateTime();
        double lng = LocationTracker.getInstance().getLongitude();
        double lat = LocationTracker.getInstance().getLatitude();
        JsonParams params = new JsonParams();
        params.put("orderId", orderId
        ).put("action", status
        ).put("date", date
        ).put("lng", lng
        ).put("lat", lat
        ).put("validateCode", validateCode);
        // The forceUpdating key is added only when the flag is true. A false flag leaves the key
        // out rather than sending false.
        if (forceUploading) {
            params.put("forceUpdating", forceUploading);
        }
        // isNeedPay is a boxed Boolean. Null leaves the key out; otherwise it goes as the string
        // "true" or "false".
        if (isNeedPay != null) {
            params.put("isNeedPay", isNeedPay.toString());
        }
        return RequestFactory.newApiTypedRequest("/api/order/updateStatus")
                .upJson(params.toString())
                .executeClass(String.class);
    }

    @Override
    public Observable<OrderDetailResult> getOrderDetail(String id) {
        // The id is appended to the path as is, so id 42 gives /api/order/getDetail/42.
        return RequestFactory.newApiRequest("/api/order/getDetail/" + id)
                .executeClass(OrderDetailResult.class);
    }

    @Override
    public Observable<Object> uploadPhoto(String orderId, File file) {
        // No multipart header is added here, unlike the driver image uploads. orderId goes as a
        // plain param, and the photo is added only when non-null.
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest("/api/order/uploadOrderPhotos");
        request.addParam("orderId", orderId);
        if (file != null) {
            request.addFile("photo", file, null);
        }
        return request.executeClass(Object.class);
    }

    @Override
    public Observable<Object> deletePhoto(String orderId, String url) {
        return RequestFactory.newApiTypedRequest("/api/order/deletePhoto")
                .upJson(new JsonParams().put("orderId", orderId).put("imgUrl", url).toString())
                .executeClass(Object.class);
    }

    @Override
    public Observable<Integer> getNoCallOrderPage() {
        // Always asks for page "1", sent as a string, and reads the reply as an Integer.
        return RequestFactory.newApiTypedRequest("/api/order/getNoCallOrderPage")
                .upJson(new JsonParams().put("page", "1").toString())
                .executeClass(Integer.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<Object> carBillReceive(String orderCode) {
        // Sends only the orderCode and parses the reply as a plain Object.
        return RequestFactory.newApiTypedRequest("/api/order/carBillReceive")
                .upJson(new JsonParams().put("orderCode", orderCode).toString())
                .executeClass(Object.class);
    }

    public Observable<Object> setOrderCalled(String orderCode){
        // This method is not an interface override, and its path sits outside /api/order. Callers
        // therefore need the OrderDetailModel type to reach it.
        return  RequestFactory.newApiTypedRequest("/api/setOrderCalled")
                .upJson(new JsonParams().put("orderCode", orderCode).toString())
                .executeClass(Object.class);
    }
}
