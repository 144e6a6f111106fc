/*
 * Each public method builds a request through RequestFactory, parses the reply into a result
 * class, may attach a side effect with doOnNext, and passes the Observable to subscribe. subscribe
 * attaches an ApiSubscriber that forwards each result to an optional ResultCallback and reports
 * API errors to it. Because doOnNext runs before the subscriber's onNext, a side effect such as
 * saving the driver or broadcasting counts happens before the callback sees the result. Methods
 * that pass a null callback only send the request.
 */
package com.lantavo.driver.api;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.rx.subscriber.ApiSubscriber;
import com.lantavo.driver.mvp.model.api.Api;
import com.lantavo.driver.mvp.model.bean.TrackingPointBean;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.NewMsgResult;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;
import com.lantavo.driver.record.AudioRecordManager;

import java.io.File;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 不属于某个页面的单次接口调用
 */
public class ApiRequests {

    /**
     * onFailure carries no error detail and is called only from onApiError.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }

    /**
     * 获取司机信息，并保存到会话中
     */
    public static void getCurrentDriver(final ResultCallback<UserInfo> callback) {
        // A failed request never reaches doOnNext, so the saved session keeps its previous driver
        // info.
        subscribe(RequestFactory.newApiRequest(Api.DRIVER_INFO).executeClass(UserInfo.class)
                .doOnNext(result -> UserSession.saveUserInfo(AppManager.getInstance().getContext(), result)), callback);
    }

    /**
     * 获取未读消息数，并以本地广播 com.lantavo.driver.msgnum 发出
     */
    public static void getNewMessagesCount(final ResultCallback<NewMsgResult> callback) {
        // The broadcast goes out even with a null callback, so a caller can rely on the broadcast
        // alone. Receivers read the result from the "data" extra.
        subscribe(RequestFactory.newApiRequest(Api.MESSAGE_COUNT).executeClass(NewMsgResult.class).doOnNext(result -> {
            Intent intent = new Intent("com.lantavo.driver.msgnum");
            intent.putExtra("data", result);
            LocalBroadcastManager.getInstance(AppManager.getInstance().getContext()).sendBroadcast(intent);
        }), callback);
    }

    /**
     * 录音上传用的凭证
     */
    public static void getSoundRecordToken() {
        // The reply is parsed as a plain Map and handed whole to AudioRecordManager.
        subscribe(RequestFactory.newApiRequest(Api.OSS_TOKEN).executeClass(Map.class).doOnNext(AudioRecordManager::setTokenInfo), null);
    }

    public static void sendLogInfo(String orderId, String event) {
        // Sends a JSON body holding orderId and event; the reply is parsed as Object and dropped.
        subscribe(RequestFactory.newApiTypedRequest(Api.LOG_SENDLOGINFO)
                .upJson(new JsonParams().put("orderId", orderId).put("event", event).toString())
                .executeClass(Object.class), null);
    }

    public static void sendTrackingPoint(TrackingPointBean bean) {
        // The bean's fields become the JSON body; by default Gson leaves out fields that are null.
        subscribe(RequestFactory.newApiTypedRequest(Api.SEND_POINT)
                .upJson(new Gson().toJson(bean))
                .executeClass(Object.class), null);
    }

    public static void uploadOrderSign(String orderId, File signature) {
        // A null code means no orderCode parameter is sent.
        uploadOrderSignWithCode(orderId, null, signature);
    }

    public static void uploadOrderSignWithCode(String orderId, String orderCode, File signature) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest(Api.UPLOAD_ORDERSIGN);
        request.addParam("orderId", orderId);
        if (orderCode != null) {
            request.addParam("orderCode", orderCode);
        }
        // The signature file is sent under the part name "file".
        request.addFile("file", signature, null);
        subscribe(request.executeClass(Object.class), null);
    }

    public static void getOrderDetail(String id) {
        // The id is appended as a path segment: for id 42 the path is Api.IM + "/42". No callback
        // receives the detail.
        subscribe(RequestFactory.newApiRequest(Api.IM + "/" + id).executeClass(OrderDetailResult.class), null);
    }

    private static <T> void subscribe(Observable<T> observable, final ResultCallback<T> callback) {
        observable.subscribe(new ApiSubscriber<T>() {
            @Override
            public void onNext(T result) {
                // The base onNext runs before the callback.
                super.onNext(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onApiError(ApiException e) {
                // With a null callback, API errors stop here.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
