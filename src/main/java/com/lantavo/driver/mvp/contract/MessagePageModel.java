/*
 * Model contract that pages messages by tab id and page number and marks a message read or unread
 * within its tab.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.MessageListResult;

import io.reactivex.Observable;

public interface MessagePageModel extends IModel {
    Observable<MessageListResult> getMessage(String tabId, int page);
    Observable<Object> readMessage(String msgId, String tabId, boolean alreadyRead);
}
