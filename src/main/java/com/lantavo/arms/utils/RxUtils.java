/*
 * Ties Rx subscriptions to an IView's Lifecycle so that they are disposed when the screen is
 * destroyed.
 */
package com.lantavo.arms.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lantavo.arms.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxUtils {

    /**
     * Disposes the subscription when the view's screen (the fragment or activity) is destroyed.
     * Subscribe on the main thread, as the presenters do.
     */
    public static <T> ObservableTransformer<T, T> bindLifecycle(IView view) {
        // defer picks the LifecycleOwner for each subscription: the view itself if it is one,
        // otherwise its activity. With neither, the stream passes through unbound.
        return upstream -> Observable.defer(() -> {
            LifecycleOwner owner = view instanceof LifecycleOwner ? (LifecycleOwner) view
                    : view != null && view.getActivity() instanceof LifecycleOwner ? (LifecycleOwner) view.getActivity() : null;
            if (owner == null) {
                return upstream;
            }
            Lifecycle lifecycle = owner.getLifecycle();
            // A one-slot array, so the observer made in doOnSubscribe can be removed in doFinally.
            LifecycleEventObserver[] observer = new LifecycleEventObserver[1];
            return upstream.doOnSubscribe(disposable -> {
                // A subscription made after destruction is disposed at once, because ON_DESTROY
                // will not come again.
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    disposable.dispose();
                    return;
                }
                observer[0] = (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        disposable.dispose();
                    }
                };
                lifecycle.addObserver(observer[0]);
            }).doFinally(() -> {
                if (observer[0] != null) {
                    // Removal is posted to the main thread because doFinally may run on whichever
                    // thread ends the stream.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> lifecycle.removeObserver(observer[0]));
                }
            });
        });
    }
}
