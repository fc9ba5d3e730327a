/*
 * Adapts an account and token to the NIM SDK's UserInfo; getAvatar and getName always return null,
 * so the account is its only identity.
 */
package com.ixderel.ketang.app.module.tab.mine.bean;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class AppUserInfo implements UserInfo {
    public String token;
    public String account;

    public String getToken() {
        return token;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
