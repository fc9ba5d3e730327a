/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): the message service (chatting account only). */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface MsgService {
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    void setChattingAccount(String account, SessionTypeEnum sessionType);
}
