/*
 * Shows a short toast with the application context from any thread, re-posting itself to the main
 * thread when called elsewhere. Empty text or a missing context shows nothing.
 */
package com.yu.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.yu.common.CommonInit;

public class ToastUtils {

    public static void show(final CharSequence text) {
        final Context context = CommonInit.getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
