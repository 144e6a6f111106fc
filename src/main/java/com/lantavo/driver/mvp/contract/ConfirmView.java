/*
 * View contract with one callback reporting that a confirmation succeeded.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

public interface ConfirmView extends IView {
    void showConfirmed();
}
