package com.lantavo.arms.mvp;

/**
 * The presenter type of screens that have none (their createPresenter returns null).
 */
public abstract class NoPresenter implements IPresenter {
}
