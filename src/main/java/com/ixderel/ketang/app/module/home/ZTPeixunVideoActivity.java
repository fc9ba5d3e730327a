package com.ixderel.ketang.app.module.home;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;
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

/**
 * Plays one video task of a training project. The caller passes the task id ("id"), the id of the
 * course that holds it ("courseId") and the whole training catalogue ("bean"), whose course tasks
 * give the previous and next videos. The task comes from course/task/{id}; the position watched
 * is reported as {courseId}/trigger/{id}. Any way out returns result code 1, so the catalogue
 * reloads its progress.
 */
public class ZTPeixunVideoActivity extends BaseActivity implements ZTCourseStudyViewer {

    private static final int HIDE_PROGRESS_UI = 1;
    private static final long HIDE_DELAY = 5 * 1000;
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 1.75f, 2.0f, 0.75f};
    private static final int FULL_SCREEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    private static final String[] SPEED_TEXTS = {"1.0倍", "1.25倍", "1.5倍", "1.75倍", "2.0倍", "0.75倍"};

    @PresenterLifeCycle
    private ZTCourseStudyPresenter mPresenter = new ZTCourseStudyPresenter(this);

    private View view_status_bar;
    private RelativeLayout rl_media;
    private SurfaceView surfaceView;
    private ImageView img_cover;
    private ProgressBar progressbar;
    private RelativeLayout rl_back;
    private ImageView iv_back;
    private LinearLayout ll_title;
    private TextView text_speed;
    private RelativeLayout rl_video;
    private ImageView img_control_left;
    private ImageView img_play;
    private ImageView img_control_right;
    private TextView text_current_time;
    private SeekBar app_video_seekBar;
    private TextView text_time;
    private ImageView img_media_full;
    private WebView webView;

    private AliPlayer aliyunVodPlayer;
    private final UrlSource urlSource = new UrlSource();

    // 当前任务
    private String id;
    // 当前任务所属课程，进度上报路径的第一段
    private String courseId;
    private String mediaUrl = "";

    /**
     * Every course task of the catalogue in display order, and for each the catalogue entry of its
     * course, which gives the course id and the cover.
     */
    private final List<ZTPeixunCatelogBean.DataBean.CourseTasksBean> tasks = new ArrayList<>();
    private final List<ZTPeixunCatelogBean.DataBean> taskCourses = new ArrayList<>();
    /**
     * Index of the playing task in tasks, -1 when it is not in the catalogue.
     */
    private int clickPosition = -1;
    /**
     * Index of the task asked for by previous/next, applied when its data arrives.
     */
    private int pendingPosition = -1;

    private boolean isPrepareSuc = false;
    private boolean isPlaying = false;
    private boolean isCompleteMedia = false;
    private boolean isFullScreen = false;
    private int speedIndex = 0;
    // 当前播放位置，毫秒
    private long currentTime;
    /**
     * Position to seek to once the video is prepared, after the screen was recreated (rotation).
     */
    private long resumeTime;
    private Bundle savedState;

    private final WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HIDE_PROGRESS_UI) {
                showControls(false);
            }
            return false;
        }
    });

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_video_zt);
        savedState = savedInstanceState;
    }

    @Override
    protected void loadData() {
        id = getIntent().getStringExtra("id");
        courseId = getIntent().getStringExtra("courseId");
        ZTPeixunCatelogBean catelogBean = (ZTPeixunCatelogBean) getIntent().getSerializableExtra("bean");
        if (savedState != null) {
            id = savedState.getString("id", id);
            courseId = savedState.getString("courseId", courseId);
            resumeTime = savedState.getLong("position", 0);
        }
        readCatelog(catelogBean);
        clickPosition = indexOfTask(id);

        view_status_bar = bindView(R.id.view_status_bar);
        rl_media = bindView(R.id.rl_media);
        surfaceView = bindView(R.id.surfaceView);
        img_cover = bindView(R.id.img_cover);
        progressbar = bindView(R.id.progressbar);
        rl_back = bindView(R.id.rl_back);
        iv_back = bindView(R.id.iv_back);
        ll_title = bindView(R.id.ll_title);
        text_speed = bindView(R.id.text_speed);
        rl_video = bindView(R.id.rl_video);
        img_control_left = bindView(R.id.img_control_left);
        img_play = bindView(R.id.img_play);
        img_control_right = bindView(R.id.img_control_right);
        text_current_time = bindView(R.id.text_current_time);
        app_video_seekBar = bindView(R.id.app_video_seekBar);
        text_time = bindView(R.id.text_time);
        img_media_full = bindView(R.id.img_media_full);
        webView = bindView(R.id.webView);
        // Training tasks are not downloadable.
        bindView(R.id.text_download, false);

        // Whatever way the screen is left, the catalogue reloads the progress.
        setResult(1);

        bindView(R.id.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        img_media_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });

        initStatusBar();
        initPlayer();
        initControls();
        initWebView();
        applyOrientation(getResources().getConfiguration().orientation);

        if (TextUtils.isEmpty(id)) {
            ToastUtils.show("播放链接出错!");
            return;
        }
        mPresenter.getCourseStudy(id);
    }

    /**
     * Flattens the course tasks of the catalogue; exams have no tasks and are skipped.
     */
    private void readCatelog(ZTPeixunCatelogBean catelogBean) {
        tasks.clear();
        taskCourses.clear();
        if (catelogBean == null || catelogBean.getData() == null) {
            return;
        }
        for (ZTPeixunCatelogBean.DataBean course : catelogBean.getData()) {
            if (course.getCourseTasks() == null) {
                continue;
            }
            for (ZTPeixunCatelogBean.DataBean.CourseTasksBean task : course.getCourseTasks()) {
                tasks.add(task);
                taskCourses.add(course);
            }
        }
    }

    private int indexOfTask(String taskId) {
        if (taskId == null) {
            return -1;
        }
        for (int k = 0; k < tasks.size(); k++) {
            if (taskId.equals(tasks.get(k).getId())) {
                return k;
            }
        }
        return -1;
    }

    private void initPlayer() {
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(this);
        // The player draws only while the surface exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setDisplay(null);
                }
            }
        });

        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Auto play starts the video right after this callback.
                isPrepareSuc = true;
                isPlaying = true;
                progressbar.setVisibility(View.GONE);
                img_cover.setVisibility(View.GONE);
                text_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                img_play.setImageResource(R.drawable.ic_video_stop_zt);
                if (resumeTime > 0) {
                    aliyunVodPlayer.seekTo(resumeTime, IPlayer.SeekMode.Accurate);
                    currentTime = resumeTime;
                    resumeTime = 0;
                }
                showControls(true);
            }
        });

        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (aliyunVodPlayer == null || infoBean.getCode() != InfoCode.CurrentPosition) {
                    return;
                }
                currentTime = infoBean.getExtraValue();
                long duration = aliyunVodPlayer.getDuration();
                if (duration > 0) {
                    // The seek bar works in 1/1000ths of the duration.
                    app_video_seekBar.setProgress((int) (currentTime * 1000 / duration));
                }
                text_current_time.setText(generateTime(currentTime));
                isCompleteMedia = false;
            }
        });

        aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                progressbar.setVisibility(View.GONE);
            }
        });

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isCompleteMedia = true;
                isPlaying = false;
                img_play.setImageResource(R.drawable.ic_video_play_zt);
                app_video_seekBar.setProgress(1000);
                text_current_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                uploadProgress();
                // Goes on with the next unlocked video of the training.
                playNeighbour(1);
            }
        });
    }

    private void initControls() {
        app_video_seekBar.setMax(1000);
        app_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position updates also set the progress; only a drag pauses and moves the label.
                if (!fromUser || !isPrepareSuc) {
                    return;
                }
                long pos = aliyunVodPlayer.getDuration() * progress / 1000;
                text_current_time.setText(generateTime(pos));
                isPlaying = false;
                img_play.setImageResource(R.drawable.ic_video_play_zt);
                aliyunVodPlayer.pause();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mHandler.removeMessages(HIDE_PROGRESS_UI);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!isPrepareSuc) {
                    return;
                }
                long pos = aliyunVodPlayer.getDuration() * seekBar.getProgress() / 1000;
                aliyunVodPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
                currentTime = pos;
                progressbar.setVisibility(View.VISIBLE);
                isPlaying = true;
                isCompleteMedia = false;
                img_play.setImageResource(R.drawable.ic_video_stop_zt);
                aliyunVodPlayer.start();
                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, HIDE_DELAY);
            }
        });

        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(HIDE_PROGRESS_UI);
                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, HIDE_DELAY);
                if (!isPrepareSuc) {
                    return;
                }
                if (isCompleteMedia) {
                    // After the end, play starts again from 0.
                    aliyunVodPlayer.seekTo(0, IPlayer.SeekMode.Accurate);
                    progressbar.setVisibility(View.VISIBLE);
                    aliyunVodPlayer.start();
                    isPlaying = true;
                    isCompleteMedia = false;
                    img_play.setImageResource(R.drawable.ic_video_stop_zt);
                } else if (isPlaying) {
                    aliyunVodPlayer.pause();
                    isPlaying = false;
                    img_play.setImageResource(R.drawable.ic_video_play_zt);
                } else {
                    aliyunVodPlayer.start();
                    isPlaying = true;
                    img_play.setImageResource(R.drawable.ic_video_stop_zt);
                }
            }
        });

        text_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1.0 → 1.25 → 1.5 → 1.75 → 2.0 → 0.75 → 1.0
                if (isPrepareSuc) {
                    speedIndex = (speedIndex + 1) % SPEEDS.length;
                    aliyunVodPlayer.setSpeed(SPEEDS[speedIndex]);
                    text_speed.setText(SPEED_TEXTS[speedIndex]);
                }
            }
        });

        img_control_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNeighbour(-1);
            }
        });
        img_control_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNeighbour(1);
            }
        });

        // A tap on the video shows or hides the controls; shown controls hide again after 5 s.
        rl_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls(rl_video.getVisibility() != View.VISIBLE);
            }
        });
    }

    private void showControls(boolean show) {
        mHandler.removeMessages(HIDE_PROGRESS_UI);
        rl_video.setVisibility(show ? View.VISIBLE : View.GONE);
        ll_title.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, HIDE_DELAY);
        }
    }

    /**
     * Asks for the nearest unlocked video task before (step -1) or after (step 1) the playing one.
     */
    private void playNeighbour(int step) {
        String none = step > 0 ? "暂无下一个视频" : "暂无上一个视频";
        if (clickPosition < 0) {
            ToastUtils.show(none);
            return;
        }
        for (int k = clickPosition + step; k >= 0 && k < tasks.size(); k += step) {
            ZTPeixunCatelogBean.DataBean.CourseTasksBean task = tasks.get(k);
            if ("lock".equals(task.getLearnStatus())) {
                continue;
            }
            if ("video".equals(task.getType())) {
                ToastUtils.show("正在切换");
                pendingPosition = k;
                mPresenter.getCourseStudyChange(task.getId());
                return;
            }
        }
        ToastUtils.show(none);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Images are capped at the view width and keep their aspect ratio.
                view.loadUrl("javascript:(function(){"
                        + "var objs = document.getElementsByTagName('img'); "
                        + "for(var i=0;i<objs.length;i++) "
                        + "{ objs[i].style.maxWidth = '100%'; objs[i].style.height = 'auto'; }"
                        + "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void showData(ZTCourseStudyBean bean) {
        // Without a course id from the caller, the task's own one is used for the reports.
        if (TextUtils.isEmpty(courseId) && bean.getData() != null) {
            courseId = bean.getData().getCourseId();
        }
        play(bean);
    }

    @Override
    public void showDataChange(ZTCourseStudyBean bean) {
        // The outgoing task's position is reported before id and courseId move on.
        uploadProgress();
        if (pendingPosition >= 0 && pendingPosition < tasks.size()) {
            clickPosition = pendingPosition;
            ZTPeixunCatelogBean.DataBean.CourseTasksBean task = tasks.get(pendingPosition);
            id = task.getId();
            // The course of the new task: the one the task names, else its catalogue entry.
            if (!TextUtils.isEmpty(task.getCourseId())) {
                courseId = task.getCourseId();
            } else if (!TextUtils.isEmpty(taskCourses.get(pendingPosition).getId())) {
                courseId = taskCourses.get(pendingPosition).getId();
            }
        } else if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getId())) {
            id = bean.getData().getId();
            clickPosition = indexOfTask(id);
        }
        if (bean.getData() != null && !TextUtils.isEmpty(bean.getData().getCourseId())) {
            courseId = bean.getData().getCourseId();
        }
        pendingPosition = -1;
        resumeTime = 0;
        play(bean);
    }

    /**
     * Shows the task's detail and plays its video from the start at normal speed.
     */
    private void play(ZTCourseStudyBean bean) {
        if (bean.getData() == null) {
            ToastUtils.show("播放链接出错!");
            return;
        }
        if (!TextUtils.isEmpty(bean.getData().getDetail())) {
            webView.loadData(bean.getData().getDetail(), "text/html", "UTF-8");
        }
        if (TextUtils.isEmpty(bean.getData().getMediaUri())) {
            ToastUtils.show("播放链接出错!");
            return;
        }
        mediaUrl = bean.getData().getMediaUri();
        aliyunVodPlayer.stop();
        isPrepareSuc = false;
        isPlaying = false;
        isCompleteMedia = false;
        currentTime = 0;
        speedIndex = 0;
        aliyunVodPlayer.setSpeed(SPEEDS[speedIndex]);
        text_speed.setText("倍速播放");
        app_video_seekBar.setProgress(0);
        text_current_time.setText(generateTime(0));
        text_time.setText(generateTime(0));
        img_play.setImageResource(R.drawable.ic_video_play_zt);

        String cover = courseCover();
        if (!TextUtils.isEmpty(cover)) {
            ImageLoader.getInstance().displayImage(img_cover, cover);
            img_cover.setVisibility(View.VISIBLE);
        } else {
            img_cover.setVisibility(View.GONE);
        }
        surfaceView.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);

        urlSource.setUri(mediaUrl);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.setAutoPlay(true);
        aliyunVodPlayer.prepare();
    }

    private String courseCover() {
        if (clickPosition < 0 || clickPosition >= taskCourses.size()) {
            return "";
        }
        ZTPeixunCatelogBean.DataBean course = taskCourses.get(clickPosition);
        return course.getCover() == null ? "" : course.getCover().getLarge();
    }

    /**
     * Reports the position reached, in whole seconds, for the current task.
     */
    private void uploadProgress() {
        if (!TextUtils.isEmpty(mediaUrl) && !TextUtils.isEmpty(id)) {
            mPresenter.uploadProgress(courseId, id, currentTime / 1000 + "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
        isPlaying = false;
        img_play.setImageResource(R.drawable.ic_video_play_zt);
        uploadProgress();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", id);
        outState.putString("courseId", courseId);
        outState.putLong("position", currentTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(HIDE_PROGRESS_UI);
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.setDisplay(null);
            aliyunVodPlayer = null;
        }
    }

    /**
     * In full screen, back returns to portrait instead of closing.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void toggleFullScreen() {
        if (isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig.orientation);
    }

    /**
     * Landscape fills the screen with the video and hides the system bars and the detail; portrait
     * gives the video its 211 dp again.
     */
    private void applyOrientation(int orientation) {
        isFullScreen = orientation == Configuration.ORIENTATION_LANDSCAPE;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_media.getLayoutParams();
        layoutParams.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dip2px(211);
        rl_media.setLayoutParams(layoutParams);
        webView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        view_status_bar.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        iv_back.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        rl_back.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        img_media_full.setImageResource(isFullScreen ? R.drawable.ic_video_screen_full : R.drawable.ic_video_screen_not_full);
        // Only the full screen flags are set or cleared; the status bar colour flags stay.
        View decorView = getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (isFullScreen) {
            vis |= FULL_SCREEN_FLAGS;
        } else {
            vis &= ~FULL_SCREEN_FLAGS;
        }
        decorView.setSystemUiVisibility(vis);
    }

    /**
     * The black bar above the video takes the status bar's height.
     */
    private void initStatusBar() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(layoutParams);
    }

    /**
     * Milliseconds as mm:ss, or hh:mm:ss from one hour on.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }
}
