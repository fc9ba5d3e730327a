/*
 * Passes every call to one Handler built on the given looper. Messages therefore run on that
 * looper's thread: plain what-messages go to the callback, while posted runnables run themselves.
 */
package com.sysavan.medialib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on a looper that hands its messages to a callback; screens remove their messages
 * when they close.
 */
public class WeakHandler {

    private final Handler handler;

    public WeakHandler(Looper looper, Handler.Callback callback) {
        handler = new Handler(looper, callback);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Removes only messages with this what; posted runnables need removeCallbacks.
     */
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
