package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.result.MessageListResult;

public interface MessageView extends IView {
    void showMessages(MessageListResult messageListResult, boolean isMore);
    /**
     * Takes the same type and isReceive pair that readMessage was called with.
     */
    void showMessageRead(String type, boolean isReceive);

    void dismissLoader();
}
