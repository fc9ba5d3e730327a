/** Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): a team member's role. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal,
    Owner,
    /**
     * The SDK enum also has Apply, for a member awaiting approval.
     */
    Manager
}
