/*
 * Writes debug-level log lines under one fixed tag.
 */
package com.sysavan.medialib.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "medialib";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
