/** Stand-in for XHttp2's XHttpSDK (com.xuexiang.xhttp2, not served): global base URL, sub URL and interceptors. */
package com.xuexiang.xhttp2;

import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;

public final class XHttpSDK {
    private static Application sContext;
    private static String sBaseUrl;
    private static String sSubUrl = "";
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private XHttpSDK() {
    }

    /** Starts the SDK afresh for this application: interceptors are added after it. */
    public static void init(Application application) {
        sContext = application;
        INTERCEPTORS.clear();
        XHttp.getInstance().resetClient();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
        XHttp.getInstance().resetClient();
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setSubUrl(String subUrl) {
        sSubUrl = subUrl == null ? "" : subUrl;
        XHttp.getInstance().resetClient();
    }

    public static String getSubUrl() {
        return sSubUrl;
    }

    public static void addInterceptor(Interceptor interceptor) {
        // A null interceptor is dropped silently here, where XHttp2 rejects it with a
        // NullPointerException.
        if (interceptor != null) {
            INTERCEPTORS.add(interceptor);
            XHttp.getInstance().resetClient();
        }
    }

    public static List<Interceptor> getInterceptors() {
        return INTERCEPTORS;
    }
}
