/** Stand-in for XHttp2's BaseDynamicInterceptor (com.xuexiang.xhttp2, not served): per-request token flag and dynamic query params. */
package com.xuexiang.xhttp2.interceptor;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseDynamicInterceptor<R extends BaseDynamicInterceptor<R>> implements Interceptor {
    /**
     * Only the access-token flag is carried here. The library's interceptor also carries sign and
     * timestamp flags.
     */
    private final ThreadLocal<Boolean> mAccessToken = new ThreadLocal<>();

    /** True while handling a request built with accessToken(true); XHttp sets it around intercept(). */
    public boolean isAccessToken() {
        return Boolean.TRUE.equals(mAccessToken.get());
    }

    public R accessToken(boolean accessToken) {
        mAccessToken.set(accessToken);
        return (R) this;
    }

    /**
     * Only the URL query is passed to updateDynamicParams and rewritten, whatever the method. The
     * library also rewrites the form body of a POST request.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        TreeMap<String, Object> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        params = updateDynamicParams(params);
        HttpUrl.Builder builder = url.newBuilder().query(null);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }

    protected TreeMap<String, Object> updateDynamicParams(TreeMap<String, Object> dynamicMap) {
        return dynamicMap;
    }
}
