package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

public interface ReceiptView extends IView {
    /**
     * Only callback is closing the loader, for views without other results.
     */
    void dismissLoader();
}
