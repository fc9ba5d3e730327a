/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): the stand-in runs in the app's one process. */
package com.netease.nimlib.sdk.util;

import android.content.Context;

public class NIMUtil {

    /**
     * Always true here, unlike the NIM SDK, which checks whether the calling process is the app's
     * main process.
     */
    public static boolean isMainProcess(Context context) {
        return true;
    }
}
