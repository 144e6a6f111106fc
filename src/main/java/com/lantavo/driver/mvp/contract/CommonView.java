/*
 * View contract exposing a LoadingDelegate and a way to dismiss it, the same two members
 * ProgressView declares.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.mvp.IView;

public interface CommonView extends IView {
    LoadingDelegate getLoader();
    void dismissLoader();
}
