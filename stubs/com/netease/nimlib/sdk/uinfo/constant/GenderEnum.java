/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a user's gender. */
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN,
    MALE,
    FEMALE
}
