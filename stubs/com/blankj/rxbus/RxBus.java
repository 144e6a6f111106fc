// Stand-in for blankj's RxBus (com.blankj.rxbus, not served by any registry): callbacks subscribe under a tag,
// post(event, tag) delivers the event to that tag's callbacks on the main thread, and unregister drops a
// subscriber's callbacks.
package com.blankj.rxbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Map<Object, Map<String, Callback>> subscribers = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        Map<String, Callback> callbacks = subscribers.get(subscriber);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            subscribers.put(subscriber, callbacks);
        }
        callbacks.put(tag, callback);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    @SuppressWarnings("unchecked")
    public void post(final Object event, String tag) {
        List<Callback> targets = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Callback> callbacks : subscribers.values()) {
                if (callbacks.containsKey(tag)) {
                    targets.add(callbacks.get(tag));
                }
            }
        }
        for (final Callback callback : targets) {
            Observable.just(event).observeOn(AndroidSchedulers.mainThread()).subscribe(callback::onEvent);
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
