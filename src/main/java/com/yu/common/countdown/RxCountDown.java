/*
 * Runs a cancellable one-second countdown on RxJava and reports each remaining second, any error
 * and completion to one adapter on the main thread. Starting again cancels the running countdown.
 */
package com.yu.common.countdown;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RxCountDown {

    private Disposable disposable;
    private RxCountDownAdapter listener;

    /** Emits seconds, seconds - 1, ... 0, one a second, on the main thread, then completes. */
    public void start(final int seconds) {
        // Stops any earlier countdown so two never report to the same listener.
        stop();
        // take(seconds + 1) counts both ends: start(3) emits 3, 2, 1, 0 over about three seconds,
        // with the first value at once.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(tick -> seconds - tick.intValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remaining -> {
                    // The listener is read at each event, so setting it during a countdown takes
                    // effect, and null silences it.
                    if (listener != null) {
                        listener.onNext(remaining);
                    }
                }, e -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onComplete();
                    }
                });
    }

    public void stop() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void setCountDownTimeListener(RxCountDownAdapter listener) {
        this.listener = listener;
    }
}
