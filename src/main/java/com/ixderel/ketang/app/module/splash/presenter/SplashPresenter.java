/*
 * Picks the first screen after the splash. handleCountDown posts next on the main looper after
 * 1500 ms. next chooses guide, home or login from values in UserProfile, launches it and finishes
 * the splash. willDestroy drops the pending post, so a destroyed splash launches nothing.
 */
package com.ixderel.ketang.app.module.splash.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.login.ZTGuideActivity;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.yu.common.framework.BaseViewPresenter;

/**
 * After the splash's short countdown: the guide on first run, else home with a stored token,
 * else the login screen; the splash closes.
 */
public class SplashPresenter extends BaseViewPresenter<SplashViewer> {

    private static final long COUNT_DOWN_MILLIS = 1500;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashPresenter(SplashViewer viewer) {
        super(viewer);
    }

    public void handleCountDown() {
        // A second call posts a second run, which finds the activity already finishing and
        // returns.
        handler.postDelayed(this::next, COUNT_DOWN_MILLIS);
    }

    private void next() {
        // Guards against a splash that is closing or detached during the delay.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // An empty guide value sends to the guide even when a token is stored.
        if (TextUtils.isEmpty(UserProfile.getInstance().getGuide())) {
            getLaunchHelper().startActivity(ZTGuideActivity.class);
        } else if (!TextUtils.isEmpty(UserProfile.getInstance().getAppUserToken())) {
            getLaunchHelper().startActivity(HomePageActivity.class);
        } else {
            getLaunchHelper().startActivity(ZTLoginActivity.class);
        }
        getActivity().finish();
    }

    @Override
    public void willDestroy() {
        super.willDestroy();
        // The null token removes every callback this handler holds, i.e. the pending next.
        handler.removeCallbacksAndMessages(null);
    }
}
