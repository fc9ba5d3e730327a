package com.ixderel.ketang.app;

import com.xuexiang.xhttp2.XHttpSDK;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Interceptor;

import school.server.SchoolServer;

/**
 * Starts the school server's stand-in with fresh seed data and points the running app at it
 * through the setting App.getBaseUrl() reads.
 */
public class TestServer {

    public static SchoolServer start() throws IOException {
        SchoolServer server = SchoolServer.start();
        System.setProperty("app.baseUrl", server.baseUrl());
        // Each test's App.onCreate adds its interceptors again to XHttpSDK's static list; keep the
        // latest of each kind, as one app process would have them.
        List<Interceptor> interceptors = XHttpSDK.getInterceptors();
        Set<Class<?>> kinds = new HashSet<>();
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            if (!kinds.add(interceptors.get(i).getClass())) {
                interceptors.remove(i);
            }
        }
        XHttpSDK.setBaseUrl(App.getInstance().getBaseUrl());
        return server;
    }
}
