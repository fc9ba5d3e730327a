/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): keeps init/notification settings and hands out the
 * in-process services of NimServices by interface. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context context;
    private static LoginInfo initLoginInfo;
    private static SDKOptions options;
    private static boolean notificationEnabled = true;
    private static StatusBarNotificationConfig statusBarNotificationConfig;

    static {
        NimServices.Messages messages = new NimServices.Messages();
        NimServices.SystemMessages systemMessages = new NimServices.SystemMessages();
        services.put(MsgService.class, messages);
        services.put(MsgServiceObserve.class, messages);
        services.put(SystemMessageService.class, systemMessages);
        services.put(SystemMessageObserver.class, systemMessages);
        services.put(UserService.class, new NimServices.Users());
    }

    /**
     * Only stores the three arguments, unlike the NIM SDK, whose init sets up the SDK and, when a
     * LoginInfo is given, logs in with it.
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        NIMClient.context = context;
        NIMClient.initLoginInfo = loginInfo;
        NIMClient.options = options;
    }

    public static <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            throw new IllegalArgumentException("no NIM stand-in service for " + clazz.getName());
        }
        return clazz.cast(service);
    }

    /**
     * Only stores the flag, unlike the NIM SDK, which switches message notifications on or off.
     */
    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        statusBarNotificationConfig = config;
    }

    public static StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return statusBarNotificationConfig;
    }

    public static LoginInfo getInitLoginInfo() {
        return initLoginInfo;
    }
}
