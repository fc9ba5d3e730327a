/*
 * Starts activities from any context and does nothing for a null context or intent.
 */
package com.yu.common.launche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LauncherHelper {

    private final Context context;

    private LauncherHelper(Context context) {
        this.context = context;
    }

    public static LauncherHelper from(Context context) {
        return new LauncherHelper(context);
    }

    public void startActivity(Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, requires
            // a new-task flag, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void startActivity(Class<?> activityClass) {
        if (context == null) {
            return;
        }
        startActivity(new Intent(context, activityClass));
    }
}
