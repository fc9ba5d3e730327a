/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): who may invite members to a team. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager,
    All
}
