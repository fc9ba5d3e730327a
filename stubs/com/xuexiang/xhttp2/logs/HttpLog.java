/** Stand-in for XHttp2's HttpLog (com.xuexiang.xhttp2, not served): logs through android.util.Log. */
package com.xuexiang.xhttp2.logs;

import android.util.Log;

public final class HttpLog {
    private static final String TAG = "XHttp";

    private HttpLog() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
