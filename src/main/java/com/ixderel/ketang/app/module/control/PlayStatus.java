/*
 * Links each play state to the drawable the player bar shows for it, read through getRes.
 */
package com.ixderel.ketang.app.module.control;

import com.ixderel.ketang.app.R;

public enum  PlayStatus {

    PAUSE(R.drawable.ic_card_voice_play_zt),
    RESUME(R.drawable.ic_card_voice_stop_zt);
    private  int res;
    PlayStatus(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
