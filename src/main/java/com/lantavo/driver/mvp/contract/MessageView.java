package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.result.MessageListResult;

public interface MessageView extends IView {
    void showMessages(MessageListResult messageListResult, boolean refresh);
    /**
     * Takes the same message id and read flag that readMessage was called with.
     */
    void showMessageRead(String messageId, boolean alreadyRead);

    void dismissLoader();
}
