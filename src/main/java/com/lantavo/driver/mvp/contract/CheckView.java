package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;

/**
 * Adds no methods, for screens that need only IView.
 */
public interface CheckView extends IView {

}
