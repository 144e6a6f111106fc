/*
 * Model contract that fetches the tab list as a raw String and operate data, with an operate()
 * matching ClockModel's.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.bean.OperateBean;

import io.reactivex.Observable;

public interface OperateTabModel extends IModel {
    Observable<String> getTabList();
    Observable<OperateBean> operate();
}
