/*
 * Handles a tap on a push notification. It reopens MainActivity with the tapped PushMessageBean
 * under the "message" extra, then reports that message as read to the server. Only after the
 * server accepts the read mark does it refresh the unread count and send the local
 * "com.lantavo.driver.msgrefresh" broadcast, so listeners reload the message list.
 */
package com.lantavo.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavo.arms.rx.subscriber.ApiSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // NEW_TASK is required because the activity is started from a receiver context rather than
        // from an activity.
        Intent i = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushMessageBean messageBean = (PushMessageBean) intent.getSerializableExtra("message");
        i.putExtra("message", messageBean);
        context.startActivity(i);
        markMessageAsRead(messageBean.getMessageId());
    }

    /**
     * 标记消息已读,并更新未读消息统计
     *
     * @param messageId 消息id
     */
    private void markMessageAsRead(final String messageId) {
        // A message without an id sends no request, so neither the unread count nor the list is
        // refreshed.
        if (messageId == null) {
            return;
        }
        RequestFactory.newApiTypedRequest("/api/message/setMessageAlreadyRead")
                .upJson(new JsonParams().put("messageId", messageId).put("alreadyRead", true).toString())
                .executeClass(Object.class)
                .subscribe(new ApiSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        // 更新未读消息统计
                        ApiRequests.getNewMessagesCount(null);
                        // 刷新消息列表
                        Intent intent = new Intent();
                        intent.setAction("com.lantavo.driver.msgrefresh");
                        LocalBroadcastManager.getInstance(AppManager.getInstance().getContext()).sendBroadcast(intent);
                    }

                    // A failed request is dropped without feedback, and the count and list stay as
                    // they were.
                    @Override
                    public void onApiError(ApiException t) {
                    }
                });
    }
}
