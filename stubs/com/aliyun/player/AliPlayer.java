/**
 * Stand-in for the Aliyun player (com.aliyun.player, not served): a player device with no decoding. It keeps source,
 * state, position and speed; prepare() posts onPrepared on the main looper; while playing, a main-looper tick every
 * 1000 ms advances the position by 1000 * speed ms, reports it (InfoCode.CurrentPosition) and fires onCompletion at the end.
 * Duration: METADATA_KEY_DURATION from MediaMetadataRetriever for a UrlSource (under Robolectric a test registers it with
 * ShadowMediaMetadataRetriever.addMetadata(uri, ...)); otherwise DEFAULT_DURATION_MS (60 000 ms). 0 until prepared.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.HashMap;

public class AliPlayer implements IPlayer {
    public static final long DEFAULT_DURATION_MS = 60_000L;
    public static final long TICK_MS = 1000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Object dataSource;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    private boolean playWhenPrepared;
    private boolean autoPlay;
    private long position;
    private long duration;
    private float speed = 1f;
    private SurfaceHolder display;
    private int selectedTrack = -1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnTrackChangedListener onTrackChangedListener;

    private final Runnable preparedTask = new Runnable() {
        @Override
        public void run() {
            preparing = false;
            prepared = true;
            duration = readDuration();
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (prepared && (autoPlay || playWhenPrepared)) {
                playWhenPrepared = false;
                startPlaying();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The position moves in whole ticks, so getCurrentPosition jumps instead of advancing
            // smoothly as a decoding player's would. For example, with duration 2500 ms at speed 1
            // it reads 1000, then 2000, then 3000 is clamped to 2500 and playback completes.
            position += (long) (TICK_MS * speed);
            if (position >= duration) {
                position = duration;
                playing = false;
                reportPosition();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            } else {
                handler.postDelayed(tick, TICK_MS);
                reportPosition();
            }
        }
    };

    AliPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(UrlSource source) {
        resetTo(source);
    }

    public void setDataSource(VidAuth source) {
        resetTo(source);
    }

    public void prepare() {
        if (dataSource == null) {
            return;
        }
        handler.removeCallbacks(preparedTask);
        preparing = true;
        prepared = false;
        handler.post(preparedTask);
    }

    public void start() {
        if (!prepared) {
            playWhenPrepared = preparing;
            return;
        }
        startPlaying();
    }

    public void pause() {
        playWhenPrepared = false;
        if (playing) {
            playing = false;
            paused = true;
            handler.removeCallbacks(tick);
        }
    }

    public void stop() {
        handler.removeCallbacks(preparedTask);
        handler.removeCallbacks(tick);
        preparing = false;
        prepared = false;
        playing = false;
        paused = false;
        playWhenPrepared = false;
        position = 0;
    }

    /** Frees the device: it stops, and its pending callbacks, listeners, source and display are dropped. */
    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onSeekCompleteListener = null;
        onTrackChangedListener = null;
        dataSource = null;
        display = null;
    }

    public void seekTo(long position, SeekMode mode) {
        long target = Math.max(0, position);
        if (duration > 0 && target > duration) {
            target = duration;
        }
        this.position = target;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public long getDuration() {
        return duration;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    public float getSpeed() {
        return speed;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * The holder is only stored and no frame is ever rendered into it, unlike the Aliyun player,
     * which draws its video on this surface.
     */
    public void setDisplay(SurfaceHolder holder) {
        this.display = holder;
    }

    public SurfaceHolder getDisplay() {
        return display;
    }

    /**
     * Does nothing, as there is no frame to paint, whereas the Aliyun player redraws its current
     * frame into the display.
     */
    public void redraw() {
    }

    /**
     * Always reports success on the next main-looper turn, with a TrackInfo that holds only the
     * index. The Aliyun player can call onChangedFail, and its TrackInfo carries the stream's
     * details.
     */
    public void selectTrack(final int index) {
        selectedTrack = index;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onTrackChangedListener != null) {
                    onTrackChangedListener.onChangedSuccess(new TrackInfo(index));
                }
            }
        });
    }

    public int getSelectedTrack() {
        return selectedTrack;
    }

    public Object getDataSource() {
        return dataSource;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        this.onTrackChangedListener = listener;
    }

    private void resetTo(Object source) {
        stop();
        dataSource = source;
        duration = 0;
    }

    private void startPlaying() {
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        paused = false;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void reportPosition() {
        if (onInfoListener != null) {
            onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
        }
    }

    private long readDuration() {
        String uri = dataSource instanceof UrlSource ? ((UrlSource) dataSource).getUri() : null;
        if (uri == null || uri.isEmpty()) {
            return DEFAULT_DURATION_MS;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else if (uri.startsWith("content:") && context != null) {
                retriever.setDataSource(context, Uri.parse(uri));
            } else {
                retriever.setDataSource(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long ms = value == null ? 0 : Long.parseLong(value.trim());
            return ms > 0 ? ms : DEFAULT_DURATION_MS;
        } catch (RuntimeException e) {
            return DEFAULT_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
