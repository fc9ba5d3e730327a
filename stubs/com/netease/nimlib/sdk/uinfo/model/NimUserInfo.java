/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a user profile as the user service returns it. */
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

public interface NimUserInfo extends UserInfo {
    GenderEnum getGenderEnum();
}
