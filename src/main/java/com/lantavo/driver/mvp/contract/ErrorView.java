/*
 * View contract reporting an error as an integer code plus message text.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

public interface ErrorView extends IView {
    void showError(int code, String message);
}
