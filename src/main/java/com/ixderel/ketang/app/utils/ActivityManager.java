/*
 * Keeps open activities in one list whose methods are synchronized, so they can all be closed at
 * once. exit finishes every listed activity. logout clears the stored session and calls reLogin,
 * which exits and then starts the login screen from the application context.
 */
package com.ixderel.ketang.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.yu.common.CommonInit;
import com.yu.common.launche.LauncherHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stack of open activities (BaseActivity adds and removes them).
 */
public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity.
     */
    public synchronized void exit() {
        // The loop runs over a copy, so it is not disturbed if the list changes while it runs.
        for (Activity activity : new ArrayList<>(activities)) {
            // runOnUiThread lets exit be called from any thread; on the main thread finish runs at
            // once.
            activity.runOnUiThread(activity::finish);
        }
        // The list is emptied at once, before the activities are actually destroyed.
        activities.clear();
    }

    /**
     * Signs out of IM, clears what the login stored for the user, closes every screen and opens
     * the login screen.
     */
    public void logout() {
        NimUIKit.logout();
        // The user fields are reset to an empty account, id 0, and an empty mobile and token.
        // SplashPresenter treats an empty token as logged out.
        UserProfile.getInstance().setNimUserInfo(new LoginInfo("", ""));
        UserProfile.getInstance().setUserId(0);
        UserProfile.getInstance().setMobile("");
        UserProfile.getInstance().setAppToken("");
        reLogin();
    }

    public void reLogin() {
        exit();
        Intent intent = new Intent(CommonInit.getContext(), ZTLoginActivity.class);
        // NEW_TASK is needed because the intent starts from the application context, not from an
        // activity, after every activity was finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherHelper.from(CommonInit.getContext()).startActivity(intent);
    }
}
