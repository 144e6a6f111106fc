/*
 * Loads the message tab list as a raw string, cached under the fixed key messageTabList.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.http.cache.model.CacheMode;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.TabListModel;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class MessageModel extends BaseModel implements TabListModel {

    @Override
    public Observable<String> getTabList() {
        return RequestFactory.newApiTypedRequest("/api/message/getMessageTabList")
                .cacheKey("messageTabList")
                .cacheMode(CacheMode.CACHEANDREMOTEDISTINCT)
                .executeClass(String.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
