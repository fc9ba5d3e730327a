/*
 * Plays one lesson video from a course catalog with AliPlayer on a SurfaceView, and shows the
 * lesson's HTML detail in a WebView below it. loadData reads the lesson id, course id, cover and
 * catalog bean from the intent, finds the lesson's index in the catalog, binds the views and asks
 * the presenter for the lesson. The presenter answers through showData, which starts the player
 * and wires every control, and later through showDataChange when completion or the previous/next
 * buttons pick another lesson. Fields such as isPrepareSuc, isPlaying, isCompleteMedia,
 * currentTime, clickPosition and addPosition carry player and catalog state between these
 * listeners. Watched time goes back through the presenter on completion, on a lesson switch and on
 * pause, and rotation swaps between a portrait strip and a landscape full-screen layout.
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

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseStudyPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseStudyViewer;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ZTCouseVideoActivity extends BaseActivity implements ZTCourseStudyViewer {

    /**
     * Catalog passed in the intent under "bean"; loadData copies its data entries into list, and
     * only list is read afterwards.
     */
    private ZTCourseCatelogBean ztCourseCatelogBean;

    private WebView webView;

    // 任务名
    private String taskTitle = "";
    // 任务简介
    private String taskSummary = "";
    // 任务封面
    private String taskCover = "";
    // 任务时长
    private String taskLength = "";


    /**
     * Id of the lesson on screen; it starts as the intent's "id", is replaced in showDataChange,
     * and is sent with every uploadProgress call.
     */
    private String id;
    private View view_status_bar2;
    private View view_status_bar;
    private RelativeLayout rl_video;
    private SurfaceView surfaceView;
    private ImageView iv_back;
    private ImageView img_cover;
    private TextView text_time;
    private ImageView img_media_full;
    private ProgressBar progressbar;
    private SeekBar app_video_seekBar;
    private TextView text_current_time;
    private ImageView img_play;
    private RelativeLayout rl_media;
    private TextView text_speed;
    private TextView text_download;
    private LinearLayout ll_title;
    private AliPlayer aliyunVodPlayer;

    //视频播放地址
    private String mediaUrl;
    /**
     * Set in onPrepared and cleared on a lesson switch; the play button and the speed button do
     * nothing while it is false.
     */
    private boolean isPrepareSuc = false;
    private boolean isPlaying = false;
    /**
     * Set by the completion listener so the next play tap replays from 0; the next CurrentPosition
     * info event or that replay clears it.
     */
    private boolean isCompleteMedia = false;
    private UrlSource urlSource;
    static public LessonPlayActivity instance;
    private ImageView img_control_left;
    private ImageView img_control_right;
    /**
     * Compared with == against exact float literals in the speed button; this works because it is
     * only ever assigned those same literals.
     */
    private float speedLevel = 1.0f;
    /**
     * Screen width read once in loadData; in landscape onConfigurationChanged uses it as the
     * height of rl_media.
     */
    private int vertivalWidth;
    //是否全屏
    private boolean isFullScreen;
    private String courseId;
    /**
     * Last playback position in milliseconds, taken from CurrentPosition info events; callers send
     * currentTime / 1000 to uploadProgress, so 125400 ms is uploaded as "125".
     */
    private long currentTime;
    private RelativeLayout rl_back;
    private ImageView img_back;

    /**
     * Index of the current lesson in list, or -1 when the intent's id matches no entry;
     * addPosition holds the step offset from it to a lesson that has been requested but has not
     * arrived yet.
     */
    private int clickPosition = -1;
    private int addPosition = 0;
    private List<ZTCourseCatelogBean.DataBean> list = new ArrayList<>();

    /**
     * 隐藏播放器UI控制的SeekBar
     */
    private static final int HIDE_PROGRESS_UI = 1;
    /**
     * Runs on the main looper; its one message, HIDE_PROGRESS_UI, hides the control bar and the
     * title. Callers remove a pending message before sending a new one, so each touch restarts the
     * 5-second delay instead of stacking timers.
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
            return false;
        }
    });

    @PresenterLifeCycle
    private ZTCourseStudyPresenter mPresenter = new ZTCourseStudyPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_video_zt);
        // true asks for dark status-bar icons; see changStatusIconCollor.
        changStatusIconCollor(true);

    }

    @Override
    protected void loadData() {
        id = getIntent().getStringExtra("id");
        courseId = getIntent().getStringExtra("courseId");
        taskCover = getIntent().getStringExtra("cover");
        // The catalog bean is required; its data list gives the order that the previous/next logic
        // walks.
        ztCourseCatelogBean = (ZTCourseCatelogBean) getIntent().getSerializableExtra("bean");
        list.clear();
        list.addAll(ztCourseCatelogBean.getData());
        if (list != null && list.size() > 0) {
            boolean found = false;
            int k = 0;
            // The loop does not break, so when ids repeat the last match wins: for ids [a, b, a]
            // and id a, clickPosition ends as 2.
            for (ZTCourseCatelogBean.DataBean bean : list) {
                if (bean.getId().equals(id)) {
                    clickPosition = k;
                    found = true;
                }
                k++;
            }
            if (!found) {
                clickPosition = -1;
            }
        }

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
        ll_title = bindView(R.id.ll_title);
        img_control_left = bindView(R.id.img_control_left);
        img_control_right = bindView(R.id.img_control_right);

        rl_back = bindView(R.id.rl_back);
        img_back = bindView(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The player exists before the surface callback is added, so surfaceCreated can hand it
        // the holder; surfaceDestroyed detaches it with setDisplay(null).
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(ZTCouseVideoActivity.this);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Redraws the current frame when the surface size changes, for example after a
                // rotation.
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });


        vertivalWidth = ScreenUtils.getScreenWidth();
        initTitleBar();

        // iv_back is shown only in landscape by toggleFullScreen, so here it acts as the exit from
        // full screen rather than from the screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        // The lesson request is sent before the WebView settings below are applied; the reply is
        // handled in showData.
        mPresenter.getCourseStudy(id);

        final WebSettings settings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // WebView 可执行 JavaScript 脚本
        settings.setJavaScriptEnabled(true);
        // 开启 DOM storage 功能
        settings.setDomStorageEnabled(true);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        //自动播放音频
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new ArticleWebViewClient());

    }

    /**
     * Keeps navigation inside the WebView by loading each clicked URL itself and returning true,
     * and after each page finishes it runs imgReset.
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
     * 图片自适应规定宽度
     */
    private void imgReset() {
        // Injects a script that gives every img element max-width 100% and auto height, so wide
        // images shrink to the WebView's width and keep their aspect ratio.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++) "
                + " {"
                + "var img = objs[i]; "
                + "      img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                + " }" + "})()");
    }

    /**
     * First answer from the presenter. The detail HTML loads whenever it is non-empty; an empty
     * media URI only shows an error toast, and then no player control below gets a listener.
     */
    @Override
    public void showData(ZTCourseStudyBean ztCourseStudyBean) {
        if (!TextUtils.isEmpty(ztCourseStudyBean.getData().getDetail())) {
            // A null base URL loads the detail string itself as HTML, not a page address.
            webView.loadDataWithBaseURL(null, ztCourseStudyBean.getData().getDetail(), "text/html", "UTF-8", null);
        }
        if (TextUtils.isEmpty(ztCourseStudyBean.getData().getMediaUri())) {
            ToastUtils.show("播放链接出错!");
        } else {
            taskTitle = ztCourseStudyBean.getData().getTitle();
            taskSummary = ztCourseStudyBean.getData().getDetail();
            taskLength = ztCourseStudyBean.getData().getLength();
            ImageLoader.getInstance().displayImage(img_cover, taskCover);
            img_cover.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            text_time.setVisibility(View.VISIBLE);
            img_media_full.setVisibility(View.VISIBLE);
            mediaUrl = ztCourseStudyBean.getData().getMediaUri();
            urlSource = new UrlSource();
            urlSource.setUri(ztCourseStudyBean.getData().getMediaUri());
            // prepare starts loading the source; setAutoPlay lets playback begin on its own, which
            // is why onPrepared sets isPlaying without calling start.
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
            aliyunVodPlayer.setAutoPlay(true);

            progressbar.setVisibility(View.VISIBLE);
            // The seek bar works in thousandths of the duration: 30000 ms into a 120000 ms video
            // is 30000 * 1000 / 120000 = 250.
            app_video_seekBar.setMax(1000);
            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        currentTime = infoBean.getExtraValue();
                        if (aliyunVodPlayer != null) {
                            // Multiplying by 1000 before dividing keeps the long arithmetic from
                            // truncating to 0 for positions shorter than the duration.
                            long temProgress = (currentTime * 1000 / aliyunVodPlayer.getDuration());
                            app_video_seekBar.setProgress((int) temProgress);
                        }
                        text_current_time.setText(generateTime(currentTime));

                        // Any position tick means playback is running again, so a finished state
                        // no longer applies.
                        isCompleteMedia = false;

                    }
                }
            });


            app_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress calls from the info listener arrive with fromUser false and are
                    // ignored, so only a drag pauses playback and moves the time label.
                    if (!fromUser) {
                        return;
                    }
                    long duration = aliyunVodPlayer.getDuration();
                    // Previews the target time while dragging: with duration 200000 ms and
                    // progress 500, pos is 100000 ms, shown as 01:40.
                    long pos = duration * seekBar.getProgress() / 1000;
                    text_current_time.setText(generateTime(pos));
                    isPlaying = false;
                    img_play.setImageResource(R.drawable.ic_video_play_zt);
                    aliyunVodPlayer.pause();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    long duration = aliyunVodPlayer.getDuration();
                    long pos = (duration * seekBar.getProgress()) / 1000;
                    // The seek happens on release, not during the drag; the spinner stays visible
                    // until onSeekComplete hides it, and playback resumes at once.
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
                    // Each tap restarts the 5-second hide timer, even before the player is
                    // prepared.
                    mHandler.removeMessages(HIDE_PROGRESS_UI);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5 * 1000);


                    if (!isPrepareSuc) {
                        return;
                    }

                    // Three cases: after completion it seeks to 0 and restarts; while playing it
                    // pauses; while paused it hides the cover and resumes. The cover image is
                    // hidden only in that last case.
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
                            img_cover.setVisibility(View.GONE);
                            aliyunVodPlayer.start();
                            isPlaying = true;
                            img_play.setImageResource(R.drawable.ic_video_stop_zt);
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
                    // Completion pins the bar at 1000 and shows the full duration as the current
                    // time, since the last position tick may fall short of the end.
                    isCompleteMedia = true;
                    img_play.setImageResource(R.drawable.ic_video_play_zt);
                    app_video_seekBar.setProgress(1000);
                    text_current_time.setText(generateTime(aliyunVodPlayer.getDuration()));


                    // Reports the last position tick in whole seconds for the finished lesson,
                    // before any next lesson replaces id.
                    mPresenter.uploadProgress(courseId, id, currentTime / 1000 + "");

                    // Auto-advance scans forward from the entry after clickPosition for the first
                    // entry that is not "lock" and has type "video", counting every step in
                    // addPosition. For example, with clickPosition 1, entry 2 locked, entry 3 not
                    // a video and entry 4 a video, addPosition is 3 and showDataChange sets
                    // clickPosition to 4. When clickPosition is -1 the scan starts at index 0.
                    if (clickPosition < list.size() - 1) {
                        addPosition = 0;
                        for (int k = clickPosition + 1; k < list.size(); k++) {
                            addPosition++;
                            ZTCourseCatelogBean.DataBean bean = list.get(k);
                            // An empty learnStatus counts as unlocked; the "no next video" toast
                            // is shown only when the scan reaches the last entry with no match.
                            if (!TextUtils.isEmpty(bean.getLearnStatus()) && bean.getLearnStatus().equals("lock")) {
                                if (k == list.size() - 1) {
                                    ToastUtils.show("暂无下一个视频");
                                }

                            } else {
                                if (bean.getType().equals("video")) {
                                    ToastUtils.show("正在切换");
                                    mPresenter.getCourseStudyChange(bean.getId());
                                    break;
                                } else {
                                    if (k == list.size() - 1) {
                                        ToastUtils.show("暂无下一个视频");
                                    }
                                }
                            }

                        }


                    } else {
                        ToastUtils.show("暂无下一个视频");
                    }
                }
            });


            // Marks the source ready, shows the total duration and the controls, and schedules
            // them to hide after 5 seconds.
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    isPrepareSuc = true;
                    progressbar.setVisibility(View.GONE);
                    text_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                    rl_video.setVisibility(View.VISIBLE);
                    ll_title.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5 * 1000);
                    isPlaying = true;
                    img_play.setImageResource(R.drawable.ic_video_stop_zt);

                }
            });

            aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    progressbar.setVisibility(View.GONE);
                }
            });
            // Same forward scan as auto-advance, but it also needs clickPosition >= 0, so a lesson
            // that is missing from the catalog cannot step forward by button.
            img_control_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPosition = 0;
                    if (clickPosition < list.size() - 1 && clickPosition >= 0) {
                        for (int k = clickPosition + 1; k < list.size(); k++) {
                            addPosition++;
                            ZTCourseCatelogBean.DataBean bean = list.get(k);
                            if (!TextUtils.isEmpty(bean.getLearnStatus()) && bean.getLearnStatus().equals("lock")) {
                                if (k == list.size() - 1) {
                                    ToastUtils.show("暂无下一个视频");
                                }

                            } else {
                                if (bean.getType().equals("video")) {
                                    ToastUtils.show("正在切换");
                                    mPresenter.getCourseStudyChange(bean.getId());
                                    break;
                                } else {
                                    if (k == list.size() - 1) {
                                        ToastUtils.show("暂无下一个视频");
                                    }
                                }
                            }

                        }

                    } else {
                        ToastUtils.show("暂无下一个视频");
                    }
                }
            });

            // Mirror of the forward scan, walking toward index 0 with a negative addPosition: from
            // clickPosition 4, with entry 3 locked and entry 2 a video, addPosition is -2 and the
            // new clickPosition is 2.
            img_control_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPosition = 0;
                    if (clickPosition > 0) {
                        for (int k = clickPosition - 1; k >= 0; k--) {
                            addPosition--;
                            ZTCourseCatelogBean.DataBean bean = list.get(k);
                            if (!TextUtils.isEmpty(bean.getLearnStatus()) && bean.getLearnStatus().equals("lock")) {
                                if (k == 0) {
                                    ToastUtils.show("暂无上一个视频");
                                }

                            } else {
                                if (bean.getType().equals("video")) {
                                    ToastUtils.show("正在切换");
                                    mPresenter.getCourseStudyChange(bean.getId());
                                    break;
                                } else {
                                    if (k == 0) {
                                        ToastUtils.show("暂无上一个视频");
                                    }
                                }
                            }

                        }

                    } else {
                        ToastUtils.show("暂无上一个视频");
                    }
                }
            });


            // Being clickable makes rl_media's own touch handling claim ACTION_DOWN, so ACTION_UP
            // still reaches this listener even though it returns false.
            rl_media.setClickable(true);
            rl_media.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // ACTION_MASK removes the pointer-index bits so multi-touch events match the
                    // plain action constants. DOWN toggles the controls and cancels a pending
                    // hide; UP sets a new 5-second hide only when the controls are visible.
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(HIDE_PROGRESS_UI);
                            if (rl_video.getVisibility() == View.VISIBLE) {
                                rl_video.setVisibility(View.GONE);
                                ll_title.setVisibility(View.GONE);
                            } else {
                                rl_video.setVisibility(View.VISIBLE);
                                ll_title.setVisibility(View.VISIBLE);
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                            if (rl_video.getVisibility() == View.VISIBLE) {
                                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5 * 1000);
                            }
                            break;
                    }
                    return false;
                }
            });

            // Cycles the speed 1.0, 1.25, 1.5, 1.75, 2.0, 0.75 and back to 1.0, updating the label
            // with each step; taps before onPrepared are ignored.
            text_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPrepareSuc) {
                        if (speedLevel == 1.0f) {
                            aliyunVodPlayer.setSpeed(1.25f);
                            speedLevel = 1.25f;
                            text_speed.setText("1.25倍");
                        } else if (speedLevel == 1.25f) {
                            aliyunVodPlayer.setSpeed(1.5f);
                            speedLevel = 1.5f;
                            text_speed.setText("1.5倍");
                        } else if (speedLevel == 1.5f) {
                            aliyunVodPlayer.setSpeed(1.75f);
                            speedLevel = 1.75f;
                            text_speed.setText("1.75倍");
                        } else if (speedLevel == 1.75f) {
                            aliyunVodPlayer.setSpeed(2.0f);
                            speedLevel = 2.0f;
                            text_speed.setText("2.0倍");
                        } else if (speedLevel == 2.0f) {
                            aliyunVodPlayer.setSpeed(0.75f);
                            speedLevel = 0.75f;
                            text_speed.setText("0.75倍");
                        } else if (speedLevel == 0.75f) {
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

        }
    }

    /**
     * Answer to getCourseStudyChange. Progress for the outgoing lesson is uploaded first, while id
     * and currentTime still hold its values. With an empty URI only a toast is shown, and
     * clickPosition, id and addPosition keep their values.
     */
    @Override
    public void showDataChange(ZTCourseStudyBean ztCourseStudyBean) {
        mPresenter.uploadProgress(courseId, id, currentTime / 1000 + "");
        if (TextUtils.isEmpty(ztCourseStudyBean.getData().getMediaUri())) {
            ToastUtils.show("播放链接出错!");
        } else {
            // Speed returns to 1.0 because the speed button's cycle is driven by speedLevel.
            if (isPrepareSuc) {
                isPrepareSuc = false;
                currentTime = 0;
                speedLevel = 1.0f;
                aliyunVodPlayer.setSpeed(speedLevel);

            }
            // addPosition is the step count from the old clickPosition to the entry that was
            // requested, counting skipped locked and non-video entries too. It is applied only
            // here, once the new lesson has arrived, and only once for taps made before it.
            clickPosition = clickPosition + addPosition;
            addPosition = 0;
            // id changes only after the upload above, so that upload is sent for the old lesson.
            id = ztCourseStudyBean.getData().getId();

            // The current stream stops before the source is replaced.
            aliyunVodPlayer.stop();
            if (!TextUtils.isEmpty(ztCourseStudyBean.getData().getDetail())) {
                webView.loadDataWithBaseURL(null, ztCourseStudyBean.getData().getDetail(), "text/html", "UTF-8", null);
            }

            taskTitle = ztCourseStudyBean.getData().getTitle();
            taskSummary = ztCourseStudyBean.getData().getDetail();
            taskLength = ztCourseStudyBean.getData().getLength();
            mediaUrl = ztCourseStudyBean.getData().getMediaUri();


            //切换视频
            urlSource.setUri(ztCourseStudyBean.getData().getMediaUri());
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
            speedLevel = 1.0f;
            aliyunVodPlayer.setSpeed(speedLevel);
            aliyunVodPlayer.setAutoPlay(true);
            // Restores the default speed label, because the cycle above restarted at 1.0.
            text_speed.setText("倍速播放");
            // Until onPrepared fires again, play and speed taps are ignored and the next upload
            // would send 0.
            isPrepareSuc = false;
            isPlaying = false;
            currentTime = 0;
        }
    }


    /**
     * After release the player reference is set to null; the info listener checks for null before
     * using it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer = null;
    }

    /**
     * In full screen, back rotates to portrait instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pauses and uploads progress whenever the activity leaves the foreground; nothing here
        // resumes playback, so the user taps play again.
        aliyunVodPlayer.pause();
        isPlaying = false;
        img_play.setImageResource(R.drawable.ic_video_play_zt);
        mPresenter.uploadProgress(courseId, id, currentTime / 1000 + "");
    }

    /**
     * 切换屏幕
     */
    public void toggleFullScreen() {
        // Only SCREEN_ORIENTATION_LANDSCAPE switches to portrait. Any other value, including
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE, requests landscape.
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //转屏为竖屏 （安卓的竖屏）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // isFullScreen is not changed here; onConfigurationChanged sets it and resizes the
            // player once the new orientation takes effect.
            img_media_full.setImageResource(R.drawable.ic_video_screen_not_full);
            iv_back.setVisibility(View.GONE);
            rl_back.setVisibility(View.VISIBLE);
            // SYSTEM_UI_FLAG_VISIBLE clears the immersive flags set by the other branch, so the
            // status and navigation bars come back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            //转屏为横屏 （安卓的横屏）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            img_media_full.setImageResource(R.drawable.ic_video_screen_full);
            iv_back.setVisibility(View.VISIBLE);
            rl_back.setVisibility(View.GONE);
            //隐藏状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Hides the status and navigation bars and lets the layout draw beneath them; with
                // IMMERSIVE_STICKY a swipe shows the bars only for a moment.
                int flag = View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(flag);
            }
        }
    }

    /**
     * 获取屏幕方向
     *
     * @return 屏幕方向 0： 横屏  1：竖屏   8：反向横屏    9：反向竖屏
     */
    public int getScreenOrientation() {
        // The device's natural orientation comes from the rotation and the display's shape:
        // rotation 0 or 180 on a taller-than-wide display, or 90 or 270 on a wider-than-tall one,
        // means natural portrait. For example, a phone at ROTATION_90 reporting 2340x1080 takes
        // the first branch and returns landscape.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation = 0;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width
                || (rotation == Surface.ROTATION_90
                || rotation == Surface.ROTATION_270) && width > height) {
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
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // A natural-landscape or square display shifts the mapping by one step: ROTATION_0 is
            // landscape and ROTATION_90 is portrait.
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
     * 初始化标题栏状态栏
     */
    private void initTitleBar() {
        // Sets both status-bar spacer views to the status bar's height; the casts require both to
        // sit inside LinearLayout parents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar2
                    .getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar2.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss from one hour up: 95000 gives 01:35, and 3725000
     * gives 3725 s, shown as 01:02:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout change is posted to mHandler, so it runs on a later main-loop pass after
        // super has handled the new configuration. Portrait uses a 211dp player strip and the top
        // spacer; other orientations use vertivalWidth and the second spacer.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 检测是否是横竖屏切换
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isFullScreen = false;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_media.getLayoutParams();
                    layoutParams.height = DensityUtils.dip2px(211);
                    rl_media.setLayoutParams(layoutParams);
                    view_status_bar.setVisibility(View.VISIBLE);
                    view_status_bar2.setVisibility(View.GONE);
                } else {
                    isFullScreen = true;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_media.getLayoutParams();
                    layoutParams.height = vertivalWidth;
                    rl_media.setLayoutParams(layoutParams);
                    view_status_bar.setVisibility(View.GONE);
                    view_status_bar2.setVisibility(View.VISIBLE);

                }

            }
        });
    }


    /**
     * 设置状态栏图标为深色和适配特定机型
     */
    public void changStatusIconCollor(boolean setDark) {
        // Reads the current flags and only adds or removes LIGHT_STATUS_BAR, so the other system
        // UI flags stay in place; the flag needs API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
