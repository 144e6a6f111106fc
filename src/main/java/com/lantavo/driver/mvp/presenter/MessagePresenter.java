/*
 * Loads the list of message tabs and hands it to the tab view. The model delivers the reply as a
 * raw JSON string. onNext takes its result field, parses that field with Gson into a list of
 * TabListBean and passes the list to showTabs.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.mvp.contract.TabListModel;
import com.lantavo.driver.mvp.contract.TabListView;
import com.lantavo.driver.mvp.model.MessageModel;
import com.lantavo.driver.mvp.model.bean.TabListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息 presenter
 */
public class MessagePresenter extends BasePresenter<TabListModel, TabListView> {

    public MessagePresenter(TabListView rootView) {
        super(rootView);
    }

    @Override
    public TabListModel createModel() {
        return new MessageModel();
    }

    /**
     * 加载消息类型
     */
    public void loadTabList() {
        model.getTabList()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<String>(activity, null) {
                    @Override
                    public void onNext(String value) {
                        super.onNext(value);
                        try {
                            // A reply without a result field, or a result that is not a JSON array
                            // of tab objects, throws here. The exception is only printed, and
                            // showTabs is not called.
                            JSONObject jsonObject = new JSONObject(value);
                            String data = jsonObject.getString("result");
                            List<TabListBean> list = new Gson().fromJson(data, new TypeToken<List<TabListBean>>() {
                            }.getType());
                            view.showTabs(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
