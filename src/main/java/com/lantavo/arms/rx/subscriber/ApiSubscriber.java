/*
 * An Observer whose only required method is onApiError; every other callback does nothing unless
 * overridden.
 */
package com.lantavo.arms.rx.subscriber;

import com.lantavo.arms.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * A subscriber with no dialog, for calls made in the background.
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * Final, so every failure reaches subclasses already converted by ApiException.handle.
     */
    @Override
    public final void onError(Throwable e) {
        onApiError(ApiException.handle(e));
    }

    public abstract void onApiError(ApiException e);

    @Override
    public void onComplete() {
    }
}
