/*
 * Plays a lesson video from local storage with the Aliyun player on a SurfaceView, with the
 * lesson's HTML detail shown in a WebView below it. loadData reads the intent extras, binds the
 * views, creates the player, attaches it to the surface, sets up the WebView and then passes the
 * parsed lesson bean to showData. showData sets the video source and all player, seek bar and
 * button listeners. The player callbacks and the UI handlers share the isPrepareSuc, isPlaying and
 * isCompleteMedia flags. The control overlay hides itself after a delayed HIDE_PROGRESS_UI
 * message, and full screen switches between portrait and landscape, with the layout applied in
 * onConfigurationChanged.
 */
package com.ixderel.ketang.app.module.home;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.glide.ImageLoader;
import com.yu.common.toast.ToastUtils;

public class ZTCouseCacheVideoActivity extends BaseActivity {

    private String id;
    private String courseId;
    private RelativeLayout rl_back;
    private ImageView iv_back;
    private ImageView img_back;
    private SurfaceView surfaceView;
    private RelativeLayout rl_video;
    private String taskTitle = "";
    private String taskSummary = "";
    private String taskCover = "";
    private String taskLength = "";
    private TextView text_current_time;
    private TextView text_speed;
    private TextView text_download;
    private ImageView img_play;
    private ImageView img_cover;
    private TextView text_time;
    private ImageView img_media_full;
    private LinearLayout ll_title;
    private SeekBar app_video_seekBar;
    private ProgressBar progressbar;
    private ZTCourseStudyBean.DataBean mDataBean;
    private RelativeLayout rl_media;
    private UrlSource urlSource;
    private String mediaUrl;
    /**
     * Last playback position reported by the player's CurrentPosition info event, treated as
     * milliseconds by generateTime and the seek bar math.
     */
    private long currentTime;
    private ImageView img_control_left;
    private ImageView img_control_right;
    private View view_status_bar;

    private WebView webView;
    private View view_status_bar2;
    /**
     * Screen width read once in loadData, reused as the media area's height when the configuration
     * turns landscape.
     */
    private int vertivalWidth;
    private AliPlayer aliyunVodPlayer;
    /**
     * Written only in onConfigurationChanged; onBackPressed reads it to leave full screen before
     * leaving the screen.
     */
    private boolean isFullScreen;
    /**
     * Set once the player reports prepared; the play and speed buttons do nothing until then.
     */
    private boolean isPrepareSuc = false;
    private boolean isPlaying = false;
    /**
     * Set by the completion callback and cleared by the next position update or by a replay, so a
     * play click after the end restarts from zero.
     */
    private boolean isCompleteMedia = false;//播放完毕
    public static LessonPlayActivity instance = null;
    /**
     * Current playback rate. The speed button compares it with ==, which works because 0.75, 1.0,
     * 1.25, 1.5, 1.75 and 2.0 are exact in binary floating point.
     */
    private float speedLevel = 1.0f;
    /**
     * Message code for the delayed hide of the control bar and title; every scheduling path first
     * removes or reposts it so only the latest timer fires.
     */
    private static final int HIDE_PROGRESS_UI = 0x01;

    /**
     * 隐藏标题和进度条
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PROGRESS_UI:
                    rl_video.setVisibility(View.GONE);
                    ll_title.setVisibility(View.GONE);
                    break;
            }
            // Returning false reports the message as not handled by this callback.
            return false;
        }
    });

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_video_zt);
        // Starts with dark status bar icons; toggleFullScreen sets this again when it returns to
        // portrait.
        changStatusIconCollor(true);
    }

    @Override
    protected void loadData() {
        id = getIntent().getStringExtra("id");
        courseId = getIntent().getStringExtra("courseId");
        taskCover = getIntent().getStringExtra("cover");
        // The lesson arrives as a JSON string extra and is parsed into the bean that showData
        // consumes.
        mDataBean = JSON.parseObject(getIntent().getStringExtra("bean"), ZTCourseStudyBean.DataBean.class);

        webView = bindView(R.id.webView);
        view_status_bar2 = bindView(R.id.view_status_bar2);
        view_status_bar = bindView(R.id.view_status_bar);
        rl_video = bindView(R.id.rl_video);
        surfaceView = bindView(R.id.surfaceView);
        iv_back = bindView(R.id.iv_back);
        img_cover = bindView(R.id.img_cover);
        text_time = bindView(R.id.text_time);
        img_media_full = bindView(R.id.img_media_full);
        progressbar = bindView(R.id.progressbar);
        app_video_seekBar = bindView(R.id.app_video_seekBar);
        text_current_time = bindView(R.id.text_current_time);
        img_play = bindView(R.id.img_play);
        rl_media = bindView(R.id.rl_media);
        text_speed = bindView(R.id.text_speed);
        text_download = bindView(R.id.text_download);
        // The download button is hidden, and its click listener in showData is empty.
        text_download.setVisibility(View.GONE);
        ll_title = bindView(R.id.ll_title);
        img_control_left = bindView(R.id.img_control_left);
        img_control_right = bindView(R.id.img_control_right);
        rl_back = bindView(R.id.rl_back);
        img_back = bindView(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //视频播放初始化
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(this);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        //surface 创建、改变、销毁时的回调
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player gets its display only once the surface exists; frames before this
                // have nowhere to render.
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Redraw after a size change, for example when rotation changes the media area's
                // height.
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching on destroy keeps the player from drawing into a surface that no longer
                // exists.
                aliyunVodPlayer.setDisplay(null);
            }
        });

        vertivalWidth = ScreenUtils.getScreenWidth();


        initTitleBar();
        // iv_back is visible only in landscape, where it acts as the way back to portrait.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });


        WebSettings ws = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);


        // Wide viewport plus overview mode makes the HTML detail fit the screen width; imgReset
        // then caps images at that width.
        ws.setUseWideViewPort(true); //将图片调整到适合webview的大小
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        // Links and page completion go through ArticleWebViewClient so links stay in this WebView
        // and images get resized.
        webView.setWebViewClient(new ArticleWebViewClient());



        // Runs last because it needs the player and every bound view to exist.
        showData(mDataBean);
    }


    /**
     * Loads every clicked link inside the same WebView (returning true stops the system from
     * handling it) and rescales images after each page finishes.
     */
    private class ArticleWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
    }

    /**
     * Injects script that sets each img to at most 100% width with automatic height, so wide
     * images in the detail HTML do not overflow horizontally.
     */
    private void imgReset() {
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];       " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()");
    }

    /**
     * Resolves the file path of a downloaded video from the download manager, keyed by the video
     * id.
     */
    protected String getLocalVideoFile(String videoId) {
        DownloadManager downloadManager = DownloadManager.getDownloadManager(getApplicationContext());
        return downloadManager.getLocalVideoFilePath(videoId);
    }

    public void showData(ZTCourseStudyBean.DataBean dataBean) {
        // The detail HTML is loaded with a null base URL, so it is rendered as given.
        if (!TextUtils.isEmpty(dataBean.getDetail())) {

            webView.loadDataWithBaseURL(null, dataBean.getDetail(), "text/html", "UTF-8", null);
        }


        // The media URI only gates whether the player is set up; the actual source is the local
        // file found through the bean's id.
        if (!TextUtils.isEmpty(dataBean.getMediaUri())) {
            taskTitle = dataBean.getTitle();
            // The summary field takes the same HTML detail string that the WebView shows.
            taskSummary = dataBean.getDetail();
            taskLength = dataBean.getLength();
            ImageLoader.getInstance().displayImage(img_cover, taskCover);
            img_cover.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            text_time.setVisibility(View.VISIBLE);
            img_media_full.setVisibility(View.VISIBLE);

            mediaUrl = getLocalVideoFile(dataBean.getId());
            //单个视频的资源地址
            urlSource = new UrlSource();
            urlSource.setUri(mediaUrl);
            //设置请求数据
            aliyunVodPlayer.setDataSource(urlSource);
            //准备播放资源
            aliyunVodPlayer.prepare();
            //设置自动播放
            aliyunVodPlayer.setAutoPlay(true);

            progressbar.setVisibility(View.VISIBLE);
            // Seek bar progress is in thousandths of the duration. For example, 30000 ms into a
            // 120000 ms video gives 30000*1000/120000 = 250.
            app_video_seekBar.setMax(1000);


            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean bean) {
                    // Only position updates are handled; any other info code is ignored.
                    if (bean.getCode() == InfoCode.CurrentPosition) {
                        currentTime = bean.getExtraValue();
                        if (aliyunVodPlayer != null) {
                            long currentPercent = (currentTime * 1000) / aliyunVodPlayer.getDuration();
                            app_video_seekBar.setProgress((int) currentPercent);
                        }
                        text_current_time.setText(generateTime(currentTime));
                        // Any fresh position means playback is no longer at its end, so the replay
                        // path in the play button is turned off.
                        isCompleteMedia = false;
                    }

                }
            });

            app_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Ignores the progress changes made by the position listener and the
                    // completion callback, so only user drags pause playback.
                    if (!fromUser) {
                        return;
                    }
                    long duration = aliyunVodPlayer.getDuration();
                    // Converts the thumb position back to milliseconds, e.g. progress 500 of a
                    // 120000 ms video gives 60000 ms, shown while dragging.
                    long pos = duration * seekBar.getProgress() / 1000;
                    text_current_time.setText(generateTime(pos));
                    isPlaying = false;
                    img_play.setImageResource(R.drawable.ic_video_play_zt);
                    // Playback pauses while the user drags and resumes only when the drag ends.
                    aliyunVodPlayer.pause();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    long duration = aliyunVodPlayer.getDuration();
                    long pos = duration * seekBar.getProgress() / 1000;
                    // Accurate seek to the dragged position; the progress bar stays visible until
                    // onSeekComplete hides it, then playback restarts.
                    aliyunVodPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
                    progressbar.setVisibility(View.VISIBLE);
                    isPlaying = true;
                    img_play.setImageResource(R.drawable.ic_video_stop_zt);
                    aliyunVodPlayer.start();
                }
            });

            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap on play restarts the 5 second hide timer for the overlay.
                    mHandler.removeMessages(HIDE_PROGRESS_UI);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);
                    if (isPrepareSuc) {
                        // After the end is reached, a play tap seeks back to zero and starts over
                        // instead of toggling pause.
                        if (isCompleteMedia) {
                            aliyunVodPlayer.seekTo(0, IPlayer.SeekMode.Accurate);
                            progressbar.setVisibility(View.VISIBLE);
                            aliyunVodPlayer.start();
                            isPlaying = true;
                            isCompleteMedia = false;
                            img_play.setImageResource(R.drawable.ic_video_stop_zt);
                        } else {
                            if (isPlaying) {
                                aliyunVodPlayer.pause();
                                isPlaying = false;
                                img_play.setImageResource(R.drawable.ic_video_play_zt);
                            } else {
                                // The cover image is hidden when playback resumes from a pause.
                                img_cover.setVisibility(View.GONE);
                                aliyunVodPlayer.start();
                                isPlaying = true;
                                img_play.setImageResource(R.drawable.ic_video_stop_zt);
                            }

                        }

                    }
                }
            });

            img_media_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFullScreen();
                }
            });

            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // isPlaying is left as it is here; the play button checks isCompleteMedia
                    // first, so the replay branch wins.
                    isCompleteMedia = true;
                    img_play.setImageResource(R.drawable.ic_video_play_zt);
                    app_video_seekBar.setProgress(1000);
                    // Progress is pinned to the full 1000 and the clock to the full duration so
                    // the end state is shown exactly.
                    text_current_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                }
            });

            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Auto play is on, so preparing also means playing: the flags and stop icon
                    // are set here, and the overlay is shown and then hidden after 5 seconds.
                    isPrepareSuc = true;
                    progressbar.setVisibility(View.GONE);
                    text_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                    rl_video.setVisibility(View.VISIBLE);
                    ll_title.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);

                    isPlaying = true;
                    img_play.setImageResource(R.drawable.ic_video_stop_zt);
                }
            });


            aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    // Hides the progress bar shown by a seek or replay once the player has reached
                    // the new position.
                    progressbar.setVisibility(View.GONE);
                }
            });


            // The left and right control icons are hidden for this screen.
            img_control_right.setVisibility(View.GONE);
            img_control_left.setVisibility(View.GONE);
            rl_media.setClickable(true);
            // A press toggles the overlay and cancels any pending hide; the release schedules a
            // new hide only when the overlay ended up visible.
            rl_media.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction() & MotionEvent.ACTION_MASK;
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(HIDE_PROGRESS_UI);
                            if (rl_video.getVisibility() == View.VISIBLE) {
                                rl_video.setVisibility(View.GONE);
                                ll_title.setVisibility(View.GONE);
                            } else {
                                rl_video.setVisibility(View.VISIBLE);
                                ll_title.setVisibility(View.VISIBLE);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (rl_video.getVisibility() == View.VISIBLE) {
                                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);
                            }
                            break;
                    }
                    // Returning false leaves the event to the view's own handling.
                    return false;
                }
            });


            text_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 1.0 ---> 1.25  text:  1.25倍速  speedLevel 1.25
                     * 1.25 ---> 1.5  text:  1.5倍速   speedLevel  1.5
                     * 1.5  ---> 1.75  text: 1.75倍速  speedLevel 1.75
                     * 1.75 ---> 2.0  text:  2.0倍速  speedLevel     2.0
                     * 2.0  ---> 0.75 text:  0.75倍速  speedLevel   0.75
                     * 0.75 ---> 1.0  text:   1.0倍速   speedLevel  1.0
                     * */
                    if (isPrepareSuc) {
                        // Each tap moves to the next rate in the cycle shown above; a value
                        // outside the six would match no branch and nothing would change.
                        if (speedLevel == 1.0) {
                            aliyunVodPlayer.setSpeed(1.25f);
                            speedLevel = 1.25f;
                            text_speed.setText("1.25倍");
                        } else if (speedLevel == 1.25) {
                            aliyunVodPlayer.setSpeed(1.5f);
                            speedLevel = 1.5f;
                            text_speed.setText("1.5倍");
                        } else if (speedLevel == 1.5) {
                            aliyunVodPlayer.setSpeed(1.75f);
                            speedLevel = 1.75f;
                            text_speed.setText("1.75倍");
                        } else if (speedLevel == 1.75) {
                            aliyunVodPlayer.setSpeed(2.0f);
                            speedLevel = 2.0f;
                            text_speed.setText("2.0倍");
                        } else if (speedLevel == 2.0) {
                            aliyunVodPlayer.setSpeed(0.75f);
                            speedLevel = 0.75f;
                            text_speed.setText("0.75倍");
                        } else if (speedLevel == 0.75) {
                            aliyunVodPlayer.setSpeed(1.0f);
                            speedLevel = 1.0f;
                            text_speed.setText("1.0倍");
                        }

                    }

                }
            });


            text_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else {
            // With no media URI, only the HTML detail is shown and none of the player listeners or
            // controls are wired.
            ToastUtils.show("播放链接出错!");
            return;
        }

    }

    @Override
    protected void onDestroy() {
        // Stop, then release, then null the field; the position listener checks for null before
        // using the player.
        super.onDestroy();
        /**
         * 销毁播放器
         */
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer = null;
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only returns to portrait; a second back leaves the screen.
        if (isFullScreen) {
            toggleFullScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and shows the play icon; nothing resumes it on
        // return, so the user taps play again.
        aliyunVodPlayer.pause();
        isPlaying = false;
        img_play.setImageResource(R.drawable.ic_video_play_zt);
    }

    public void toggleFullScreen() {
        // getScreenOrientation returns ActivityInfo constants, so only plain landscape counts as
        // full screen here. Reverse landscape takes the else branch.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            img_media_full.setImageResource(R.drawable.ic_video_screen_not_full);
            iv_back.setVisibility(View.GONE);
            rl_back.setVisibility(View.VISIBLE);

            // Clearing every flag restores the normal system bars; the light status bar flag set
            // in setView is then set again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            changStatusIconCollor(true);
        } else {
            // Only the requested orientation and the bar flags change here; resizing the media
            // area happens when onConfigurationChanged runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            img_media_full.setImageResource(R.drawable.ic_video_screen_full);
            iv_back.setVisibility(View.VISIBLE);
            rl_back.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Hides the status and navigation bars and lays content under them. Immersive
                // sticky lets a swipe show the bars briefly without leaving this mode.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //隐藏虚拟按键(导航栏)
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }


    /**
     * Turns display rotation and current pixel size into an ActivityInfo orientation, working out
     * whether the device's natural orientation is portrait. For example, a phone at ROTATION_90
     * with width 2000 and height 1080 takes the first branch and gives LANDSCAPE. A device at
     * ROTATION_0 with width greater than height fails that test, is treated as naturally
     * landscape, and also gives LANDSCAPE.
     */
    public int getScreenOrientation() {
        int orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // 设备自然方向为竖屏
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // 设备自然方向为横屏
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * Sizes both status bar spacer views to the status bar height. The casts assume both sit in
     * LinearLayout parents.
     */
    private void initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view_status_bar2.getLayoutParams();
            params.height = ScreenUtils.getStatusHeight();
            view_status_bar2.setLayoutParams(params);
            LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            lparams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(lparams);
        }
    }


    /**
     * 把毫秒转换成：01:20:30这样的形式
     */
    private String generateTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) :
                String.format("%02d:%02d", minutes, seconds);
    }


    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted to the main looper, so the resize runs after this callback returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isFullScreen = false;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_media.getLayoutParams();
                    // Portrait keeps the media area at a fixed 211dp and shows the portrait status
                    // bar spacer.
                    params.height = DensityUtils.dip2px(211);
                    rl_media.setLayoutParams(params);
                    view_status_bar.setVisibility(View.VISIBLE);
                    view_status_bar2.setVisibility(View.GONE);
                } else {
                    isFullScreen = true;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_media.getLayoutParams();
                    // Landscape makes the media area as tall as the portrait screen width and
                    // switches to the other status bar spacer.
                    params.height = vertivalWidth;
                    rl_media.setLayoutParams(params);
                    view_status_bar.setVisibility(View.GONE);
                    view_status_bar2.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * On API 23 and up, true sets the light status bar flag (dark icons) and false clears it.
     * Other visibility flags are kept because it reads, changes one bit and writes back.
     */
    public void changStatusIconCollor(boolean setDark) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (setDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }


}
