/*
 * Switches the light-status-bar flag on the window's decor view and keeps every other system UI
 * flag as it was.
 */
package com.yu.common.navigation;

import android.app.Activity;
import android.view.View;

public class StatusBarFontColorUtil {

    /** Dark status bar icons, for a light status bar. */
    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR sets only this bit.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status bar icons, for a dark status bar. */
    public static void statusBarDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // AND with the inverted flag clears only this bit.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
