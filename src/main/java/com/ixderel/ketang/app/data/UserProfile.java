/*
 * Eager singleton wrapping the "user_profile" preferences file with typed getters and setters.
 * String keys go through get/put, which read a missing key as an empty string. Ints and booleans
 * call preferences directly with their own defaults. The notification config is stored as Gson
 * JSON under "status_config".
 */
package com.ixderel.ketang.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.yu.common.CommonInit;

/**
 * The signed-in user's stored settings (token, ids, flags), kept across restarts.
 */
public class UserProfile {

    private static final UserProfile INSTANCE = new UserProfile();

    public static UserProfile getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return CommonInit.getContext().getSharedPreferences("user_profile", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys come back as "", so callers test isEmpty() rather than null.
     */
    private String get(String key) {
        return preferences().getString(key, "");
    }

    private void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getAppUserToken() {
        return get("app_token");
    }

    public void setAppToken(String token) {
        put("app_token", token);
    }

    public String getMobile() {
        return get("mobile");
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public int getUserId() {
        // 0 means no user id has been stored.
        return preferences().getInt("user_id", 0);
    }

    public void setUserId(int userId) {
        preferences().edit().putInt("user_id", userId).apply();
    }

    public String getExamRemind(String mobile) {
        // Stored per phone number. For example, mobile "m1" uses key "exam_remind_m1", and a null
        // mobile uses "exam_remind_null".
        return get("exam_remind_" + mobile);
    }

    public void setExamRemind(String mobile, String value) {
        put("exam_remind_" + mobile, value);
    }

    public String getGuide() {
        return get("guide");
    }

    public void setGuide(String guide) {
        put("guide", guide);
    }

    /**
     * getUserAccount and getUserToken read what setNimUserInfo stored; setAccount changes only the
     * account and keeps the old token.
     */
    public String getUserAccount() {
        return get("nim_account");
    }

    public String getUserToken() {
        return get("nim_token");
    }

    public void setAccount(String account) {
        put("nim_account", account);
    }

    public void setNimUserInfo(LoginInfo loginInfo) {
        // loginInfo must not be null; both values are written in one call so account and token
        // stay a pair.
        put("nim_account", loginInfo.getAccount());
        put("nim_token", loginInfo.getToken());
    }

    public boolean getNotificationToggle() {
        // Defaults to true when unset; nothing in this class writes "notification_toggle".
        return preferences().getBoolean("notification_toggle", true);
    }

    public StatusBarNotificationConfig getStatusConfig() {
        String json = get("status_config");
        // An empty string means nothing is stored yet and yields null, so callers must handle a
        // null config.
        return json.isEmpty() ? null : new Gson().fromJson(json, StatusBarNotificationConfig.class);
    }

    public void setStatusConfig(StatusBarNotificationConfig config) {
        // A null config is written as the text "null", which Gson reads back as null as well.
        put("status_config", new Gson().toJson(config));
    }

    public StatusBarNotificationConfig getNotificationConfig() {
        // Returns a new default config on every call, unrelated to what setStatusConfig stored.
        return new StatusBarNotificationConfig();
    }
}
