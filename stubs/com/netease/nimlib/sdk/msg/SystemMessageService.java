/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): the system-message service (unread count). */
package com.netease.nimlib.sdk.msg;

public interface SystemMessageService {
    int querySystemMessageUnreadCountBlock();
}
