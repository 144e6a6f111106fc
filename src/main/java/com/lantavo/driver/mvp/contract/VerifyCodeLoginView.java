package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

/**
 * Verify-code login screen contract with messages, tips and a loading indicator.
 */
public interface VerifyCodeLoginView extends IView {

    void showMessage(String message);

    void showLoading();

    void openOrganization();

    void showTip(String s);

    void openMainPage();
}
