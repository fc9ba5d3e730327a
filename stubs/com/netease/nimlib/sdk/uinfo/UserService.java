/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): the user-profile service. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public interface UserService {
    NimUserInfo getUserInfo(String account);
}
