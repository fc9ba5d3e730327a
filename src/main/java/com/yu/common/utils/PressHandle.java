/*
 * Handles pressing back twice to exit. The first back press shows a toast and is consumed; a
 * second press within two seconds is passed through.
 */
package com.yu.common.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

public class PressHandle {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity activity;
    private long lastPressTime;

    public PressHandle(Activity activity) {
        this.activity = activity;
    }

    /** Returns true when the press is consumed: the first back press only asks for a second one. */
    public boolean handlePress(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (lastPressTime > 0 && now - lastPressTime < EXIT_INTERVAL) {
            // Returning false lets the caller run the default back handling. Presses at t and
            // t+1500 ms let the second through, while presses at t and t+2500 ms consume both.
            return false;
        }
        lastPressTime = now;
        Toast.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
        return true;
    }
}
