/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): editable team fields. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    /**
     * Only Name here; the SDK enum lists other team fields too.
     */
    Name
}
