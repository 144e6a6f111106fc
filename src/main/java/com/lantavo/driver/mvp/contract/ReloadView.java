/*
 * View contract with one callback asking the page to refresh.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

public interface ReloadView extends IView {
    void refreshPage();
}
