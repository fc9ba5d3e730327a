/*
 * Adds the stored user token as a "token" header to each outgoing request, but only when the base
 * interceptor's access-token option is on and the token is non-empty. Otherwise the request goes
 * on unchanged, and dynamic parameters pass through unmodified.
 */
package com.ixderel.ketang.app.http;

import android.text.TextUtils;

import com.ixderel.ketang.app.data.UserProfile;
import com.xuexiang.xhttp2.interceptor.BaseDynamicInterceptor;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：自定义动态拦截器
 */
public class CustomDynamicInterceptor extends BaseDynamicInterceptor<CustomDynamicInterceptor> {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String token = UserProfile.getInstance().getAppUserToken();
        Request.Builder builder = chain.request().newBuilder();
        //添加公共参数httpHeader到request中
        if (isAccessToken() && !TextUtils.isEmpty(token)) {
            return chain.proceed(builder.addHeader("token", token).build());
        }
        return chain.proceed(builder.build());
    }

    @Override
    protected TreeMap<String, Object> updateDynamicParams(TreeMap<String, Object> dynamicMap) {
        // Returns the map as given, so no dynamic parameters are added or changed.
        return dynamicMap;
    }

}
