/*
 * View contract that shows the tab list, already parsed into TabListBean entries.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.TabListBean;

import java.util.List;

public interface TabListView extends IView {
    void showTabs(List<TabListBean> tabList);
}
