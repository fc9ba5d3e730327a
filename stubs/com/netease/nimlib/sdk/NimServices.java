/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): the services NIMClient.getService returns; the
 * public non-interface methods are the service side (deliver a notification, set the unread count, store a user). */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimServices {

    private NimServices() {
    }

    static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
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

    /**
     * Calls every observer at once on the calling thread, unlike the NIM SDK, which delivers
     * observer events on the main thread.
     */
    static <T> void fire(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }

    public static class Messages implements MsgService, MsgServiceObserve {
        private final List<Observer<CustomNotification>> customObservers = new ArrayList<>();
        private String chattingAccount;
        private SessionTypeEnum chattingSessionType;

        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            chattingAccount = account;
            chattingSessionType = sessionType;
        }

        public String getChattingAccount() {
            return chattingAccount;
        }

        public SessionTypeEnum getChattingSessionType() {
            return chattingSessionType;
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            observe(customObservers, observer, register);
        }

        public void receiveCustomNotification(CustomNotification notification) {
            fire(customObservers, notification);
        }
    }

    public static class SystemMessages implements SystemMessageService, SystemMessageObserver {
        private final List<Observer<Integer>> unreadObservers = new ArrayList<>();
        private int unreadCount;

        @Override
        public int querySystemMessageUnreadCountBlock() {
            return unreadCount;
        }

        @Override
        public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
            observe(unreadObservers, observer, register);
        }

        public void setUnreadCount(int count) {
            unreadCount = count;
            fire(unreadObservers, count);
        }
    }

    public static class Users implements UserService {
        private final Map<String, NimUserInfo> users = new HashMap<>();
        private final List<Observer<List<String>>> changeObservers = new ArrayList<>();

        @Override
        public NimUserInfo getUserInfo(String account) {
            return users.get(account);
        }

        public void putUserInfo(NimUserInfo info) {
            users.put(info.getAccount(), info);
            List<String> accounts = new ArrayList<>();
            accounts.add(info.getAccount());
            fire(changeObservers, accounts);
        }

        public void observeUserInfoChanged(Observer<List<String>> observer, boolean register) {
            observe(changeObservers, observer, register);
        }
    }
}
