/**
 * Stand-in for Tencent's X5 web core (com.tencent.smtt; the served tbssdk jar reaches Tencent's
 * servers on init, which can't be had here): no X5 core is ever loaded, so pages use the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        // Both callbacks always run, core first, on the main looper, and isX5Core is always false.
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }
}
