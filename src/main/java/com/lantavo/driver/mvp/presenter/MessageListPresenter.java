/*
 * Pages through the messages of one tab and marks single messages as read, handing results to the
 * message view. The model supplies each page as a MessageListResult and the read call as an
 * untyped reply. The presenter only keeps the page counter, which loadMessages advances after each
 * page it delivers. Callers load with refresh true to start from the first page and with false to
 * append the next one.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.mvp.contract.MessagePageModel;
import com.lantavo.driver.mvp.contract.MessageView;
import com.lantavo.driver.mvp.model.MessageListModel;
import com.lantavo.driver.mvp.model.result.MessageListResult;

/**
 * 消息 presenter
 */
public class MessageListPresenter extends BasePresenter<MessagePageModel, MessageView> {

    /**
     * Next page to request of the tab this presenter serves; a refresh call restarts it at 1.
     */
    int page = 1;

    public MessageListPresenter(MessageView rootView) {
        super(rootView);
    }

    @Override
    public MessagePageModel createModel() {
        return new MessageListModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 加载消息列表
     */
    public void loadMessages(String tabId, final boolean refresh) {
        // Only a refresh rewinds the counter. The counter moves on only in onNext, so a failed
        // request leaves it unchanged and a repeated call asks for the same page again. Example: a
        // refresh requests page 1 and leaves page at 2; the next call with refresh false requests
        // page 2.
        if (refresh) {
            page = 1;
        }
        model.getMessage(tabId, page)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<MessageListResult>(activity, null) {
                    @Override
                    public void onNext(MessageListResult value) {
                        super.onNext(value);
                        view.showMessages(value, refresh);
                        page++;
                    }

                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                        // The loader is dismissed on failure as well as on completion, so an error
                        // does not leave it showing.
                        view.dismissLoader();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.dismissLoader();
                    }
                });
    }

    /**
     * 设置消息已读
     */
    public void markMessageRead(final String messageId, String tabId, final boolean alreadyRead) {
        // Unlike loadMessages, this request is not bound to the view lifecycle. The view is
        // checked for null before the message id and read flag are passed back.
        model.readMessage(messageId, tabId, alreadyRead)
                .subscribe(new ProgressSubscriber<Object>(activity, null) {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        if (view != null)
                            view.showMessageRead(messageId, alreadyRead);
                    }
                });
    }
}
