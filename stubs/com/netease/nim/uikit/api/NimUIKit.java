/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): the IM sign-in service. login() stores the
 * account and succeeds; init() signs in again with the login info the SDK was started with (its auto-login), and
 * getAccount() is null until one of them has; team and user data come from the in-process providers. */
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.main.LoginSyncDataStatusObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {
    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static LoginInfo loginInfo;
    private static OnlineStateContentProvider onlineStateContentProvider;
    private static boolean earPhoneModeEnable;
    private static String lastP2PSessionAccount;
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final TeamProvider teamProvider = new TeamProvider(teamChangedObservable);
    private static UserInfoObservable userInfoObservable;

    private NimUIKit() {
    }

    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context;
        NimUIKit.options = options;
        loginInfo = NIMClient.getInitLoginInfo();
        account = loginInfo != null ? loginInfo.getAccount() : null;
    }

    /**
     * Makes no network call and always reports success at once, unlike the real kit, which logs in
     * through the NIM SDK's AuthService and can fail.
     */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        loginInfo = info;
        account = info.getAccount();
        LoginSyncDataStatusObserver.getInstance().onSyncCompleted();
        if (callback != null) {
            callback.onSuccess(info);
        }
    }

    public static void logout() {
        account = null;
        loginInfo = null;
        LoginSyncDataStatusObserver.getInstance().reset();
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Only records the account, unlike the real kit, which opens the peer-to-peer chat screen.
     */
    public static void startP2PSession(Context context, String account, Object anchor) {
        lastP2PSessionAccount = account;
    }

    public static String getLastP2PSessionAccount() {
        return lastP2PSessionAccount;
    }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider provider) {
        onlineStateContentProvider = provider;
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static synchronized UserInfoObservable getUserInfoObservable() {
        if (userInfoObservable == null) {
            userInfoObservable = new UserInfoObservable();
        }
        return userInfoObservable;
    }
}
