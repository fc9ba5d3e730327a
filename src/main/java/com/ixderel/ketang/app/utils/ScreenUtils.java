/*
 * Reads screen metrics from the app context: the status bar height from the platform's
 * status_bar_height dimen, 0 when it is not defined, and the screen width in pixels.
 */
package com.ixderel.ketang.app.utils;

import android.content.res.Resources;

import com.yu.common.CommonInit;

public class ScreenUtils {

    public static int getStatusHeight() {
        Resources resources = CommonInit.getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return CommonInit.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
