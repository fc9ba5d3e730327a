/** Stand-in for OkGo 2.x AbsCallback (com.lzy.okgo, not served): turns a response into T; callbacks run on the main looper. */
package com.lzy.okgo.callback;

import android.os.Handler;

import okhttp3.Call;
import okhttp3.Response;

/**
 * No onBefore, onAfter or cache callbacks here, unlike OkGo's AbsCallback.
 */
public abstract class AbsCallback<T> {
    private Handler mDelivery;

    public void setDelivery(Handler delivery) {
        mDelivery = delivery;
    }

    protected void post(Runnable runnable) {
        if (mDelivery != null) {
            mDelivery.post(runnable);
        }
    }

    /** Runs on OkHttp's thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
