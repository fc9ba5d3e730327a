/*
 * Builds a Bundle through chained putString calls. get returns the same Bundle, so later puts
 * still change it.
 */
package com.yu.common.login;

import android.os.Bundle;

public class BundleHelper {

    private final Bundle bundle = new Bundle();

    public static BundleHelper create() {
        return new BundleHelper();
    }

    public BundleHelper putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle get() {
        return bundle;
    }
}
