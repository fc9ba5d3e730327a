/*
 * Stores the Application at startup so static helpers can reach a context. getContext returns null
 * until init has run.
 */
package com.yu.common;

import android.app.Application;
import android.content.Context;

public class CommonInit {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
