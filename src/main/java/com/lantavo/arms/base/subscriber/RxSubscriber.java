package com.lantavo.arms.base.subscriber;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives a server call's reply: shows the loading dialog while the call runs (showProgress),
 * lets the user cancel the call by cancelling it (cancelable; a dialog that can't be cancelled
 * passes the back press on), and hands failures on as ApiException, whose message it shows unless
 * onError(ApiException) is overridden.
 */
public class RxSubscriber<T> implements Observer<T> {

    private final Context context;
    private final Dialog dialog;
    private Disposable disposable;

    public RxSubscriber(Context context, LoadingDelegate loading) {
        this(context, loading, true, true);
    }

    public RxSubscriber(Context context, LoadingDelegate loading, boolean showProgress) {
        this(context, loading, showProgress, true);
    }

    public RxSubscriber(Context context, LoadingDelegate loading, boolean showProgress, boolean cancelable) {
        this.context = context;
        this.dialog = showProgress && loading != null ? loading.getDialog() : null;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(d -> cancel());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        boolean finishing = context instanceof Activity && ((Activity) context).isFinishing();
        if (dialog != null && !dialog.isShowing() && !finishing) {
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
        dismissDialog();
        onError(ApiException.handle(e));
    }

    public void onError(ApiException e) {
        e.showError();
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        dismissDialog();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
