/*
 * Lazily created singleton that owns one AliPlayer and the current PlayerControlParams. Changes to
 * visibility or play state mutate that single params object and post it on the default EventBus,
 * where each subscribed PlayerControlFragment redraws from it. Because the same instance is
 * posted, the subscribers and the manager share it by reference.
 */
package com.ixderel.ketang.app.module.control;

import android.content.Context;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.ixderel.ketang.app.App;

import org.greenrobot.eventbus.EventBus;

public class PlayerControlManager {
    public static PlayerControlManager CONTROL_MANAGER;
    private PlayerControlParams mControlParams = new PlayerControlParams();
    private AliPlayer aliyunVodPlayer;

    /**
     * If the field is null, a player is created with the application instance; the constructor has
     * normally created one already.
     */
    public  AliPlayer getAliPlayer (){
        if (aliyunVodPlayer==null){
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(App.getInstance());
        }
        return aliyunVodPlayer;
    }

    private PlayerControlManager(Context context) {
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(context);
    }

    /**
     * openControl is forced to false, while showControl keeps whatever value the caller set.
     */
    public void updatePlayerControlParams(PlayerControlParams params) {
        mControlParams = params;
        mControlParams.openControl = false;
        EventBus.getDefault().post(mControlParams);
    }

    public PlayerControlParams getPlayerControlParams(){
        return mControlParams;
    }

    public void updatePlayerStatus(PlayStatus status) {
        mControlParams.playStatus = status;
        openPlayer(true);
    }
    /**
     * With post false only the status changes and nothing is posted, so the caller must redraw
     * itself.
     */
    public void updatePlayerStatus(PlayStatus status,boolean post) {
        mControlParams.playStatus = status;
        if (post){
            openPlayer(true);
        }

    }



    public void openPlayerControlAndUpdateParams(PlayerControlParams params) {
        mControlParams = params;
        openPlayer(true);
    }

    /**
     * Both flags always receive the same value here before the post.
     */
    public void openPlayer(boolean showControl) {
        mControlParams.showControl = showControl;
        mControlParams.openControl = showControl;
        EventBus.getDefault().post(mControlParams);
    }
    public void openPlayer(Context context) {
        PlayerControlActivity.start(context);
    }

    /**
     * Built once with the application instance as context, with creation guarded by the class
     * lock.
     */
    public static PlayerControlManager getManager() {
        if (CONTROL_MANAGER == null) {
            synchronized (PlayerControlManager.class) {
                if (CONTROL_MANAGER == null) {
                    CONTROL_MANAGER = new PlayerControlManager(App.getInstance());
                }
            }
        }
        return CONTROL_MANAGER;
    }
}
