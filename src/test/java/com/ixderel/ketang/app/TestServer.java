/*
 * start must run before the app makes any request: the system property is set first because
 * App.getBaseUrl() reads it, and XHttpSDK is then pointed at that value. Each call starts a new
 * server, which the caller must stop.
 */
package com.ixderel.ketang.app;

import com.xuexiang.xhttp2.XHttpSDK;

import java.io.IOException;

import school.server.SchoolServer;

/**
 * Starts the school server's stand-in with fresh seed data and points the running app at it
 * through the setting App.getBaseUrl() reads.
 */
public class TestServer {

    public static SchoolServer start() throws IOException {
        SchoolServer server = SchoolServer.start();
        System.setProperty("app.baseUrl", server.baseUrl());
        XHttpSDK.setBaseUrl(App.getInstance().getBaseUrl());
        return server;
    }
}
