package com.ixderel.ketang.app.module.login.qr.camera;

import android.content.SharedPreferences;

/**
 * Enumerates settings of the preference controlling the front light.
 */
public enum FrontLightMode {
    ON,
    AUTO,
    OFF;

    private static FrontLightMode parse(String modeString) {
        // A non-null name that is not ON, AUTO or OFF makes valueOf throw
        // IllegalArgumentException.
        return modeString == null ? OFF : valueOf(modeString);
    }

    public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
        // parse(null) yields OFF, so this returns OFF whatever the preferences hold.
        return parse(null);
    }

}
