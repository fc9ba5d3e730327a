/*
 * Empty callbacks for RxCountDown, so a subclass overrides only the events it needs.
 */
package com.yu.common.countdown;

public class RxCountDownAdapter {

    public void onNext(Integer seconds) {
    }

    public void onError(Throwable e) {
    }

    public void onComplete() {
    }
}
