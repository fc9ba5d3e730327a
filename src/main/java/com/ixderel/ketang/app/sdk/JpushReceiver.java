/*
 * Handles the push SDK's broadcasts, and only the notification-opened action does anything. If a
 * task of this app's package is running, it opens the message screen when the user profile holds a
 * token. If no such task exists, it launches the splash screen instead.
 */
package com.ixderel.ketang.app.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.ZTMessageActivity;
import com.ixderel.ketang.app.module.splash.SplashActivity;

import java.util.List;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {   //注册成功
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //收到自定义消息推送
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            final String packageName = "com.ixderel.ketang.app";
            boolean isAppaLive = isAppaLive(context, packageName);
            if (isAppaLive) {
                // With a running task but no stored token, the tap is ignored and no screen opens.
                if (!TextUtils.isEmpty(UserProfile.getInstance().getAppUserToken())) {
                    //打开自定义的Activity
                    Intent intent1 = new Intent(context, ZTMessageActivity.class);
                    // NEW_TASK is needed because the context here comes from a receiver, not an
                    // activity.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }

            } else {
                Intent intent1 = new Intent(context, SplashActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent1);
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            //连接状态
        }
    }

    /**
     * 判断app是否有正在运行的任务
     */
    public boolean isAppaLive(Context mContext, String packageName) {
        // Checks up to 100 running tasks and returns true on the first one whose top or base
        // activity belongs to packageName; it returns false if none match.
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) || info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
}
