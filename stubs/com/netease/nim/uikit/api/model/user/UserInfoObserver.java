/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): observer of user profile changes. */
package com.netease.nim.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
