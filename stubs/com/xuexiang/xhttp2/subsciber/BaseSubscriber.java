/** Stand-in for XHttp2's BaseSubscriber (com.xuexiang.xhttp2, not served): onStart, onSuccess, onError(ApiException), onComplete. */
package com.xuexiang.xhttp2.subsciber;

import com.xuexiang.xhttp2.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    /** Called on the subscribing thread before the request starts. */
    @Override
    protected void onStart() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public final void onError(Throwable e) {
        onError(ApiException.handle(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    protected abstract void onError(ApiException e);
}
