/*
 * Model contract that fetches the tab list as an unparsed String.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

public interface TabListModel extends IModel {
    Observable<String> getTabList();
}
