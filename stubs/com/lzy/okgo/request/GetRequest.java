/** Stand-in for OkGo 2.x GetRequest (com.lzy.okgo, not served): an asynchronous GET on OkHttp, results on the main looper. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Only the asynchronous execute(callback) here; OkGo's GetRequest also has params, headers, a tag,
 * cache modes and a blocking execute().
 */
public class GetRequest {
    private final String mUrl;

    public GetRequest(String url) {
        mUrl = url;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final Call call;
        try {
            call = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(mUrl).get().build());
        } catch (final IllegalArgumentException e) {
            delivery.post(() -> callback.onError(null, null, e));
            return;
        }
        callback.setDelivery(delivery);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    delivery.post(() -> callback.onError(c, null, e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + mUrl);
                    }
                    final T result = callback.convertSuccess(response);
                    delivery.post(() -> {
                        if (!c.isCanceled()) {
                            callback.onSuccess(result, c, response);
                        }
                    });
                } catch (final Exception e) {
                    if (!c.isCanceled()) {
                        delivery.post(() -> callback.onError(c, response, e));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
