/*
 * Wraps the Umeng getPlatformInfo call for one platform and relays its start, complete, error and
 * cancel events to an optional AuthLoginCallback. Both login and callback return this for
 * chaining; because the listener reads mCallback only when an event fires, a callback set after
 * login still receives later events, and events with no callback set are dropped.
 */
package com.yu.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yu.share.callback.AuthLoginCallback;

import java.util.Map;

/**
 * 授权登录帮助类
 * <p>
 */
public class AuthLoginHelp {
    /**
     * When null, login skips the SDK call and only returns this.
     */
    private Activity activity;
    private AuthLoginCallback mCallback;

    public AuthLoginHelp(Activity activity) {
        this.activity = activity;
    }

    public AuthLoginHelp login(SHARE_MEDIA platform) {
        if (activity != null) {
            UMAuthListener umAuthListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    if (mCallback != null) {
                        mCallback.onStart(platform);
                    }
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    if (mCallback != null) {
                        mCallback.onComplete(platform, action, data);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    if (mCallback != null) {
                        mCallback.onError(platform, action, t);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    if (mCallback != null) {
                        mCallback.onCancel(platform, action);
                    }
                }
            };
            // The outcome reaches the caller only through umAuthListener; login itself returns
            // this regardless.
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, umAuthListener);
        }
        return this;
    }

    public AuthLoginHelp callback(AuthLoginCallback callback) {
        // Replaces any earlier callback; passing null silences all four events.
        mCallback = callback;
        return this;
    }
}
