/*
 * Feeds retryWhen: each failure either becomes a timer, whose tick resubscribes the call, or is
 * passed on as the final error.
 */
package com.lantavo.arms.core.func;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Retries a call that failed on the network, count times, each wait increaseDelay ms longer.
 */
public class RetryHandler implements Function<Observable<Throwable>, ObservableSource<?>> {

    private final int count;
    private final long delay;
    private final long increaseDelay;

    public RetryHandler(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            // Counts retries; a fresh counter is made per subscription, so each call starts at
            // zero.
            int attempt;

            @Override
            public ObservableSource<?> apply(Throwable e) {
                if (attempt >= count || !(e instanceof IOException)) {
                    return Observable.error(e);
                }
                // Example: delay 1000, increaseDelay 500 and count 3 give waits of 1000, 1500 and
                // 2000 ms, and a fourth failure ends the call; ApiException and parse errors fail
                // at once.
                return Observable.timer(delay + increaseDelay * attempt++, TimeUnit.MILLISECONDS);
            }
        });
    }
}
