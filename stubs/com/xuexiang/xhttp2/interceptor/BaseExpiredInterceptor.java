/** Stand-in for XHttp2's BaseExpiredInterceptor (com.xuexiang.xhttp2, not served): detects a lost login and lets the subclass answer. */
package com.xuexiang.xhttp2.interceptor;

import com.xuexiang.xhttp2.model.ExpiredInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseExpiredInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        String bodyString = body.string();
        Response copy = response.newBuilder().body(ResponseBody.create(body.contentType(), bodyString)).build();
        ExpiredInfo info = isResponseExpired(copy, bodyString);
        if (info != null) {
            info.setBodyString(bodyString);
            Response handled = responseExpired(copy, chain, info);
            if (handled != null) {
                return handled;
            }
        }
        return copy;
    }

    /** Null when the response is not expired. */
    protected abstract ExpiredInfo isResponseExpired(Response response, String bodyString);

    /** The response to pass on instead, or null to pass on the original. */
    protected abstract Response responseExpired(Response response, Chain chain, ExpiredInfo expiredInfo);
}
