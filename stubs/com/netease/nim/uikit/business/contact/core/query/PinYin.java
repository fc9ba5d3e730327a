/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the pinyin table setup; nothing to load here. */
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean validate() {
        return initialized;
    }
}
