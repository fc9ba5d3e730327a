/** Stand-in for OkGo 2.x (com.lzy.okgo, not served): a shared OkHttp client with the calls the app makes. */
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static volatile OkGo sInstance;

    /**
     * A client with plain OkHttp defaults, unlike OkGo, whose shared client is built with
     * 60-second timeouts.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkGo() {
    }

    public static OkGo getInstance() {
        if (sInstance == null) {
            synchronized (OkGo.class) {
                if (sInstance == null) {
                    sInstance = new OkGo();
                }
            }
        }
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /** Cancels every queued and running call; their callbacks are not called. */
    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }
}
