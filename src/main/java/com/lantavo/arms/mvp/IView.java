package com.lantavo.arms.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantavo.arms.client.progress.LoadingDelegate;

/**
 * A screen that a presenter drives: MvpActivity and BaseFragment implement it. The hooks below
 * have the framework's behaviour by default; screens override them.
 */
public interface IView {

    Activity getActivity();

    Context getContext();

    default LoadingDelegate getLoader() {
        return null;
    }

    default void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    default void showLoading() {
        MvpHelper.showLoading(this);
    }

    default void hideLoading() {
        MvpHelper.hideLoading(this);
    }

    default void onLoadingFinished() {
        MvpHelper.hideLoading(this);
    }

    default void finishView() {
        MvpHelper.finishView(this);
    }

    default void bindView() {
        MvpHelper.bind(this);
    }

    default void detachPresenter() {
        MvpHelper.detach(this);
    }
}
