/*
 * Requests or releases transient audio focus on the music stream and reports whether the system
 * granted it. It uses MediaApplication.mContext, which must be set first.
 */
package com.sysavan.medialib.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.sysavan.medialib.ui.MediaApplication;

public class MediaUtils {
    /**
     * Throwing here leaves the class usable only through its static methods.
     */
    private MediaUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 申请暂时获得音频焦点，或放弃音频焦点
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean muteAudioFocus(boolean bFocus) {
        AudioManager am = (AudioManager) MediaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
        if (bFocus) {
            // With a null listener no focus-change callbacks arrive; abandonAudioFocus below also
            // passes null.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } else {
            int result = am.abandonAudioFocus(null);
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

}
