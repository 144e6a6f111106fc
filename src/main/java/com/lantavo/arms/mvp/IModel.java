/*
 * The model side of a presenter, ended through onDestroy.
 */
package com.lantavo.arms.mvp;

public interface IModel {

    void onDestroy();
}
