/*
 * View contract that shows a list of ExceptionItemsResult entries and dismisses its loader.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.result.ExceptionItemsResult;

import java.util.List;

public interface ExceptionView extends IView {
    void showExceptionItems(List<ExceptionItemsResult> exceptionItems);
    void dismissLoader();
}
