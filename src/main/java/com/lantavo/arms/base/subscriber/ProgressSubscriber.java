/*
 * Same as RxSubscriber but with two constructors only; the first shows the dialog and lets it be
 * cancelled.
 */
package com.lantavo.arms.base.subscriber;

import android.content.Context;

import com.lantavo.arms.client.progress.LoadingDelegate;

public class ProgressSubscriber<T> extends RxSubscriber<T> {

    public ProgressSubscriber(Context context, LoadingDelegate loading) {
        super(context, loading);
    }

    public ProgressSubscriber(Context context, LoadingDelegate loading, boolean showProgress, boolean cancelable) {
        super(context, loading, showProgress, cancelable);
    }
}
