/** Stand-in for XHttp2's XHttpProxy (com.xuexiang.xhttp2, not served): implements @NetMethod interfaces with XHttp requests. */
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.annotation.NetMethod;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.utils.HttpUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;

public final class XHttpProxy implements InvocationHandler {
    private final Class<?> mApi;

    private XHttpProxy(Class<?> api) {
        mApi = api;
    }

    @SuppressWarnings("unchecked")
    public static <T> T proxy(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new XHttpProxy(api));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        NetMethod netMethod = method.getAnnotation(NetMethod.class);
        if (netMethod == null) {
            // Retrofit-annotated methods go through a Retrofit service on the same client.
            Object result;
            try {
                result = method.invoke(XHttp.custom().create(mApi), args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return result instanceof Observable ? XHttp.custom().call((Observable<?>) result) : result;
        }
        Map<String, Object> params = new LinkedHashMap<>();
        String[] names = netMethod.ParameterNames();
        for (int i = 0; args != null && i < args.length && i < names.length; i++) {
            params.put(names[i], args[i]);
        }
        Type type = Object.class;
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        }
        if (NetMethod.GET.equalsIgnoreCase(netMethod.Action())) {
            GetRequest request = XHttp.get(netMethod.Url()).accessToken(netMethod.AccessToken());
            for (Map.Entry<String, Object> e : params.entrySet()) {
                request.params(e.getKey(), e.getValue());
            }
            return request.execute(type);
        }
        return XHttp.post(netMethod.Url()).accessToken(netMethod.AccessToken())
                .requestBody(HttpUtils.getJsonRequestBody(params)).execute(type);
    }
}
