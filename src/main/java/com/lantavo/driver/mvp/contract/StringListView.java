/*
 * View contract that shows a list of title strings.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

import java.util.List;

public interface StringListView extends IView {
    void showList(List<String> titleList);
}
