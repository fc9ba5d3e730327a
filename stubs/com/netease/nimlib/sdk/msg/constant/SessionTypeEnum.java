/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): session types. */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    /**
     * The SDK enum also has System and ChatRoom, among others.
     */
    Team
}
