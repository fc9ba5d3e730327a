/*
 * Packs where to go after login into the intent that opens the login activity, and reads the same
 * three extras back from that activity's intent. Both sides depend on the shared key constants.
 */
package com.yu.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LoginRedirectHelper {

    /**
     * These keys tie the write side to the read side; changing one breaks redirects carried by
     * intents built with the old key.
     */
    private static final String EXTRA_BUNDLE = "login_redirect_extra_bundle";
    private static final String EXTRA_ACTIVITY_CLASS_NAME = "login_redirect_activity_class_name";
    private static final String EXTRA_OTHER_ACTION = "login_redirect_other_action";

    public static Intent setRedirectData(Context context, Class<?> loginActivityClass, Bundle extras,
                                                                              String redirectActivityClassName, String redirectOtherAction) {
        Intent intent = new Intent(context, loginActivityClass);
        intent.putExtra(EXTRA_BUNDLE, extras);
        intent.putExtra(EXTRA_ACTIVITY_CLASS_NAME, redirectActivityClassName);
        intent.putExtra(EXTRA_OTHER_ACTION, redirectOtherAction);
        return intent;
    }

    public static Bundle getLoginExtraBundle(Activity activity) {
        // Each getter returns null when the activity was not started through setRedirectData or
        // the extra was null.
        return activity.getIntent().getBundleExtra(EXTRA_BUNDLE);
    }

    public static String getRedirectOtherAction(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_OTHER_ACTION);
    }

    public static String getRedirectActivityClassName(Activity activity) {
        return activity.getIntent().getStringExtra(EXTRA_ACTIVITY_CLASS_NAME);
    }
}
