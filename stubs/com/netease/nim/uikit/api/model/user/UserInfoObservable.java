/** Stand-in for the NetEase NIM UI kit (com.netease.nim.uikit, not served): keeps user-info observers and tells them when
 * the NIM user service stores a profile. */
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServices;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.ArrayList;
import java.util.List;

public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new ArrayList<>();

    public UserInfoObservable() {
        ((NimServices.Users) NIMClient.getService(UserService.class)).observeUserInfoChanged(new Observer<List<String>>() {
            @Override
            public void onEvent(List<String> accounts) {
                for (UserInfoObserver observer : new ArrayList<>(observers)) {
                    observer.onUserInfoChanged(accounts);
                }
            }
        }, true);
    }

    public void registerObserver(UserInfoObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
