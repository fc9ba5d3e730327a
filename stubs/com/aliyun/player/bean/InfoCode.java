/** Stand-in for the Aliyun player SDK (com.aliyun.player, not served): info codes reported through onInfo. */
package com.aliyun.player.bean;

public enum InfoCode {
    /**
     * The Aliyun SDK's InfoCode has many more codes, such as BufferedPosition.
     */
    Unknown,
    CurrentPosition
}
