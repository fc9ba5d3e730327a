/** Stand-in for the Aliyun player SDK (com.aliyun.player, not served): a selectable track, known by its index. */
package com.aliyun.player.nativeclass;

public class TrackInfo {
    private final int index;

    public TrackInfo(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
