/*
 * A presenter that MvpHelper.detach ends once through onDestroy.
 */
package com.lantavo.arms.mvp;

public interface IPresenter {

    void onDestroy();
}
