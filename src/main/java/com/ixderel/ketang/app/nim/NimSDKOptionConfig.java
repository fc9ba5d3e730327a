/*
 * Static helpers for the IM SDK setup: a fresh default SDKOptions on each call, and the absolute
 * path of the app's internal cache directory.
 */
package com.ixderel.ketang.app.nim;

import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;

/**
 * The IM SDK's options and the app's cache folder for it.
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        return new SDKOptions();
    }

    public static String getAppCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
