/** Stand-in for XHttp2's BaseResponseInterceptor (com.xuexiang.xhttp2, not served): hands each response body to onAfterRequest. */
package com.xuexiang.xhttp2.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        String bodyString = body.string();
        Response copy = response.newBuilder().body(ResponseBody.create(body.contentType(), bodyString)).build();
        return onAfterRequest(copy, chain, bodyString);
    }

    /** Returns the response passed on to the caller (the given one, or a rewritten copy). */
    protected abstract Response onAfterRequest(Response response, Chain chain, String bodyString);
}
