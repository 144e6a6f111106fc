/*
 * Serves a message list screen. getMessage loads one page of the newest messages for a tab, and
 * readMessage sets the read flag of one message within its tab.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.MessagePageModel;
import com.lantavo.driver.mvp.model.result.MessageListResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class MessageListModel extends BaseModel implements MessagePageModel {

    @Override
    public Observable<MessageListResult> getMessage(String id, int page) {
        // The page is sent unchanged, so the server sees the caller's own numbering. The tabId
        // goes as given.
        return RequestFactory.newApiTypedRequest("/api/message/getNewestMessagePage")
                .upJson(new JsonParams().put("tabId", id).put("page", page).toString())
                .executeClass(MessageListResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<Object> readMessage(String msgId, String tabId, boolean alreadyRead) {
        // alreadyRead is sent as a boolean, so the same call can mark a message either read or
        // unread.
        return RequestFactory.newApiTypedRequest("/api/message/setMessageAlreadyRead")
                .upJson(new JsonParams()
                        .put("messageId", msgId)
                        .put("tabId", tabId)
                        .put("alreadyRead", alreadyRead)
                        .toString())
                .executeClass(Object.class);
    }
}
