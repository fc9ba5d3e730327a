/*
 * Calls UMShareAPI.get with the given context at app start, obtaining the SDK's shared instance.
 */
package com.yu.share;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

/**
 * Sets up the share and third-party sign-in SDK at app start.
 */
public class ShareAuthSDK {

    public static void init(Context context, boolean isDebug) {
        UMShareAPI.get(context);
    }
}
