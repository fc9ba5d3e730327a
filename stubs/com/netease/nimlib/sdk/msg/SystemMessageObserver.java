/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): observers of the system-message unread count. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;

public interface SystemMessageObserver {
    void observeUnreadCountChange(Observer<Integer> observer, boolean register);
}
