/*
 * Mutable, Serializable bag of player state shared by reference between the manager and every bar.
 * It holds the display text and cover, play state and speed, visibility flags, the audio list with
 * its current index, progress values and the course id.
 */
package com.ixderel.ketang.app.module.control;

import com.ixderel.ketang.app.module.home.bean.LocationAudioBean;

import java.io.Serializable;
import java.util.List;

public class PlayerControlParams implements Serializable{
    public String title;
    public String subTitle;
    public String coverUrl;
    public float speedLevel = 1;
    public PlayStatus playStatus = PlayStatus.PAUSE;
    public boolean showControl;
    public boolean openControl;
    public boolean is_open=false;
    public List<LocationAudioBean> locationAudioBeans;
    /**
     * Index into locationAudioBeans, which must stay below its size.
     */
    public int audio_position;
    public int progress;
    public String start_progress;
    public String total_progress;
    public long upload_progress;
    public String courseId;
}
