/*
 * Plays one lesson and lets the learner mark it complete or move on to its homework. The lesson
 * bean from the launching Intent drives the screen: loadData binds views, renders the HTML lecture
 * notes in a web view that looks up word meanings over HTTP, sets the completion buttons, and asks
 * the presenter for playback data. setLessonPlayData then builds one of three modes from the type
 * of the first media entry: a paged PPT image viewer, a VidAuth video, or a URL audio stream.
 * Click, touch and player listeners share the player and the playback flags. A main-looper
 * WeakHandler hides the control panels 5 s after they are shown, and onConfigurationChanged
 * resizes the media area between portrait and full screen.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.example.mylibrary.DataImport;
import com.example.mylibrary.MeanlingBean;
import com.example.mylibrary.TranslateWebView;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.CloseActivityEvent;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.LessonPlayBean;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonPlayPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonPlayViewer;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.LogUtils;
import com.sysavan.medialib.utils.ToastUtils;
import com.sysavan.medialib.utils.WeakHandler;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;
import com.yu.common.utils.RxSchedulerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * loadData calls findViewById on every control, so it needs the content view that setView
 * installs; without that every view field would be null. Player callbacks, EventBus events and
 * view clicks all run on the main thread here and share the flag fields below without locking.
 */
public class LessonPlayActivity extends BaseActivity implements LessonPlayViewer {

    /**
     * Set in setView and cleared in onDestroy, so while it is non-null it points at the one live
     * play screen.
     */
    public static LessonPlayActivity instance = null;

    /**
     * Built during field initialisation with this activity as its viewer, so it exists before
     * setView or loadData runs.
     */
    @PresenterLifeCycle
    private LessonPlayPresenter mPresenter = new LessonPlayPresenter(this);

    private View view_status_bar, view_status_bar2;
    private LinearLayout ll_title;
    private TextView text_title;
    private ImageView iv_back;
    private TextView text_status;
    private TextView text_complete;
    private TranslateWebView webview;
    private ViewPager ppt;
    private RelativeLayout rl_ppt;
    private RelativeLayout rl_video;
    private ImageView img_full;
    /**
     * One image URL per PPT page. setLessonPlayData clears and rebuilds it, and the right-arrow
     * bound check reads its size.
     */
    private List<String> listUrl = new ArrayList<>();

    private RelativeLayout rl_media;
    private ImageView img_left;
    private ImageView img_right;
    private ImageView img_play;
    private TextView text_video_speed;//视频倍速
    private TextView text_video_fbl;//视频分辨率
    private TextView text_video_complete;
    private LinearLayout ll_video_full_control;
    private ImageView img_media_full;
    private SurfaceView surfaceView;
    private SeekBar app_video_seekBar;
    private TextView text_current_time, text_time;
    private ProgressBar progressbar;
    /**
     * Written only by the runnable in onConfigurationChanged, so it follows the real orientation
     * and not the last request. onBackPressed and the double-tap gesture read it.
     */
    private boolean isFullScreen = false;

    /**
     * Created in loadData and stopped, released and nulled in onDestroy. Each call to
     * setLessonPlayData sets its data source and replaces its listeners.
     */
    private AliPlayer aliyunVodPlayer;
    /**
     * Becomes true in onPrepared and is never cleared. Until then the play button only restarts
     * the auto-hide timer and cannot start playback.
     */
    private boolean isPrepareSuc = false;

    /**
     * Lesson node taken from the "bean" Intent extra. Its medias, homework, ids and lecture notes
     * decide which mode and which buttons appear.
     */
    private LessonDetailInfo.LessonsTreeBean bean;
    private String description;
    /**
     * Lesson completion state. It starts from the Intent and becomes true after closeActivity or
     * setCompleteSuc, and it flips both completion buttons between finishing the lesson and
     * viewing homework answers.
     */
    private boolean isComplete;
    /**
     * When false, loadData hides all three completion views, so a learner who has not joined the
     * course cannot complete the lesson or open its homework.
     */
    private boolean isJoinStatus;


    /**
     * isPlaying tracks start versus pause for the play button. isCompleteMedia is set by
     * onCompletion so that the next play click restarts from position 0 instead of resuming.
     */
    private boolean isPlaying = false, isCompleteMedia = false;


    private RelativeLayout rl_voice;
    private LinearLayout ll_seek_left, ll_seek_right, ll_speed;
    private TextView text_speed, text_time_voice;
    private ImageView img_cover;
    /**
     * True in video mode and false in audio mode. PlayerGestureListener.onDoubleTap enters full
     * screen only while it is false.
     */
    private boolean isForbidDoulbeUp = false;

    /**
     * Current rate of the audio-mode speed button. It steps through the cycle in the ll_speed
     * handler and is not changed by the video speed panel.
     */
    private float speedLevel = 1.0f;

    /**
     * Screen width read once in loadData. onConfigurationChanged uses it as the media area's
     * height in landscape.
     */
    private int vertivalWidth;

    /**
     * The three markers show which track button was last chosen in the text_video_fbl panel. Each
     * handler leaves exactly one of them visible.
     */
    private View view_biaoqing, view_gaoqing, view_chaoqing;
    private RelativeLayout rl_video_fbl, rl_gaoqing, rl_biaoqing, rl_chaoqing;

    /**
     * Progress row whose background is semi-transparent black in portrait and transparent in full
     * screen.
     */
    private LinearLayout ll_progress;

    /**
     * Video speed picker. A row's marker view is VISIBLE when its rate is active, and a click on
     * the row that is already active does nothing.
     */
    private RelativeLayout rl_video_speed;
    private RelativeLayout rl_050, rl_075, rl_100, rl_125, rl_150, rl_200;
    private View view_050, view_075, view_100, view_125, view_150, view_200;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // The layout must be set before anything can look up views.
        setContentView(R.layout.activity_lesson_play);

        // Registering here lets closeActivity receive CloseActivityEvent. onDestroy unregisters so
        // EventBus keeps no reference to a destroyed activity.
        EventBus.getDefault().register(this);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        // Published so code outside this class can reach the live screen through
        // LessonPlayActivity.instance.
        instance = this;

    }


    @Override
    protected void onDestroy() {
        // EventBus is unregistered and instance cleared before the player is torn down. stop()
        // comes before release(), and the field is nulled afterwards so the player is not reused.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        instance = null;

        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer = null;
    }

    /**
     * Delivered on the main thread because ThreadMode.MAIN is used, so the view updates below are
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CloseActivityEvent event) {
        // The lesson counts as complete from here on. The visible result matches the
        // joined-and-complete case in loadData: status shown, and homework offered only when the
        // lesson has homework.
        isComplete = true;
        if (isComplete) {
            text_status.setVisibility(View.VISIBLE);
            if (bean.getHomework() != null) {
                text_complete.setText("课后作业");
                text_video_complete.setText("课后作业");
                text_video_complete.setBackgroundResource(R.drawable.bg_blue_cor4);
                text_complete.setVisibility(View.VISIBLE);
            } else {
                text_complete.setVisibility(View.GONE);
                text_video_complete.setText("已完成");
                text_video_complete.setBackgroundResource(R.drawable.bg_gray_cor4);
            }

        } else {
            text_status.setVisibility(View.GONE);

            if (bean.getHomework() != null) {
                text_complete.setText("课后作业");
                text_complete.setVisibility(View.VISIBLE);
                text_video_complete.setText("课后作业");
                text_video_complete.setBackgroundResource(R.drawable.bg_blue_cor4);
            } else {
                text_complete.setText("完成学习");
                text_complete.setVisibility(View.VISIBLE);
                text_video_complete.setText("完成学习");
                text_video_complete.setBackgroundResource(R.drawable.bg_blue_cor4);
            }
        }

    }

    /**
     * Reads the Intent, creates the player, binds every view, wires the lecture web view and video
     * surface, sets up the completion buttons, and finally asks the presenter for playback data.
     * Every later callback relies on this having run first.
     */
    @Override
    protected void loadData() {
        // The extra must hold a LessonDetailInfo.LessonsTreeBean. Later code calls getName,
        // getMedias and getLectureNotes on it without checking for null.
        bean = (LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("bean");
        isComplete = getIntent().getBooleanExtra("isComplete", false);
        isJoinStatus = getIntent().getBooleanExtra("isJoinStatus", false);

        // The player is created before the surface callback is registered below, so surfaceCreated
        // always has a player to attach its holder to.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(LessonPlayActivity.this);

        view_status_bar = findViewById(R.id.view_status_bar);
        view_status_bar2 = findViewById(R.id.view_status_bar2);
        ll_title = findViewById(R.id.ll_title);
        text_title = findViewById(R.id.text_title);
        iv_back = findViewById(R.id.iv_back);
        text_status = findViewById(R.id.text_status);
        text_complete = findViewById(R.id.text_complete);
        webview = findViewById(R.id.webview);
        ppt = findViewById(R.id.ppt);
        rl_ppt = findViewById(R.id.rl_ppt);
        rl_video = findViewById(R.id.rl_video);
        img_full = findViewById(R.id.img_full);
        rl_media = findViewById(R.id.rl_media);
        img_left = findViewById(R.id.img_left);
        img_right = findViewById(R.id.img_right);
        img_play = findViewById(R.id.img_play);
        text_video_speed = findViewById(R.id.text_video_speed);
        text_video_fbl = findViewById(R.id.text_video_fbl);
        text_video_complete = findViewById(R.id.text_video_complete);
        ll_video_full_control = findViewById(R.id.ll_video_full_control);
        img_media_full = findViewById(R.id.img_media_full);

        surfaceView = findViewById(R.id.surfaceView);
        app_video_seekBar = findViewById(R.id.app_video_seekBar);
        text_current_time = findViewById(R.id.text_current_time);
        text_time = findViewById(R.id.text_time);
        progressbar = findViewById(R.id.progressbar);

        rl_voice = findViewById(R.id.rl_voice);
        ll_seek_left = findViewById(R.id.ll_seek_left);
        ll_seek_right = findViewById(R.id.ll_seek_right);
        ll_speed = findViewById(R.id.ll_speed);
        text_speed = findViewById(R.id.text_speed);
        text_time_voice = findViewById(R.id.text_time_voice);
        img_cover = findViewById(R.id.img_cover);
        rl_video_fbl = findViewById(R.id.rl_video_fbl);
        rl_gaoqing = findViewById(R.id.rl_gaoqing);
        rl_biaoqing = findViewById(R.id.rl_biaoqing);
        rl_chaoqing = findViewById(R.id.rl_chaoqing);
        view_biaoqing = findViewById(R.id.view_biaoqing);
        view_gaoqing = findViewById(R.id.view_gaoqing);
        view_chaoqing = findViewById(R.id.view_chaoqing);

        ll_progress = findViewById(R.id.ll_progress);

        rl_video_speed = findViewById(R.id.rl_video_speed);
        rl_050 = findViewById(R.id.rl_050);
        rl_075 = findViewById(R.id.rl_075);
        rl_100 = findViewById(R.id.rl_100);
        rl_125 = findViewById(R.id.rl_125);
        rl_150 = findViewById(R.id.rl_150);
        rl_200 = findViewById(R.id.rl_200);
        view_050 = findViewById(R.id.view_050);
        view_075 = findViewById(R.id.view_075);
        view_100 = findViewById(R.id.view_100);
        view_125 = findViewById(R.id.view_125);
        view_150 = findViewById(R.id.view_150);
        view_200 = findViewById(R.id.view_200);

        // Supplies word meanings to the translating web view. Each lookup is a GET on
        // "dicts/name/" plus the word, with an access token, run on an IO thread and delivered on
        // the main thread.
        webview.setDataImport(new DataImport() {
            @Override
            public void requestData(String s, IResultCallback iResultCallback) {
                XHttp.get("dicts/name/" + s).accessToken(true)
                        .execute(MeanlingBean.class)
                        .compose(RxSchedulerUtils._io_main_o())
                        .subscribeWith(new NoTipRequestSubscriber<MeanlingBean>() {
                            @Override
                            protected void onSuccess(MeanlingBean data) {
                                iResultCallback.onSuccess(data.getMeaning());
                            }

                            @Override
                            protected void onError(ApiException e) {
                                // A failed request still calls onSuccess, with an empty meaning,
                                // so the web view always gets an answer and never waits on an
                                // error.
                                iResultCallback.onSuccess("");
                            }
                        });
            }
        });
        // The lecture notes go in as inline UTF-8 HTML with a null base URL, so relative links
        // inside them have no base to resolve against.
        webview.loadDataWithBaseURL(null, bean.getLectureNotes(), "text/html", "UTF-8", null);
        // The player draws only while a surface exists. It attaches on create, redraws when the
        // size changes (for example after rotation resizes rl_media) and detaches on destroy, so
        // it never renders into a released surface.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                aliyunVodPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                aliyunVodPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });

        // Captured while the activity starts. onConfigurationChanged later uses it as the
        // full-screen height: in landscape a phone's height equals its portrait width.
        vertivalWidth = ScreenUtils.getScreenWidth();

        // Sizes both status bar spacers before any orientation change toggles between them.
        initTitleBar();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonPlayActivity.this.finish();
            }
        });

        // Three cases. Joined and complete shows the status, with homework offered only if it
        // exists. Joined and not complete offers homework or "完成学习". Not joined hides every
        // completion view.
        if (isJoinStatus) {
            if (isComplete) {
                text_status.setVisibility(View.VISIBLE);

                if(bean.getHomework()!=null){
                    text_complete.setText("课后作业");
                    text_complete.setVisibility(View.VISIBLE);
                    text_video_complete.setText("课后作业");
                    text_video_complete.setBackgroundResource(R.drawable.bg_blue_cor4);
                }else{
                    text_complete.setVisibility(View.GONE);
                    text_video_complete.setText("已完成");
                    text_video_complete.setBackgroundResource(R.drawable.bg_gray_cor4);
                }

            } else {
                text_status.setVisibility(View.GONE);
                if(bean.getHomework()!=null){
                    text_complete.setText("课后作业");
                    text_complete.setVisibility(View.VISIBLE);
                    text_video_complete.setText("课后作业");
                    text_video_complete.setBackgroundResource(R.drawable.bg_blue_cor4);
                }else{
                    text_complete.setText("完成学习");
                    text_complete.setVisibility(View.VISIBLE);
                    text_video_complete.setText("完成学习");
                    text_video_complete.setBackgroundResource(R.drawable.bg_blue_cor4);
                }
            }
        }else{
            text_status.setVisibility(View.GONE);
            text_complete.setVisibility(View.GONE);
            text_video_complete.setVisibility(View.GONE);
        }

        // When complete with homework, it fetches the learner's answer through the presenter. When
        // complete without homework, nothing happens. When not complete without homework, it asks
        // the presenter to complete the lesson. When not complete with homework, it opens
        // LessonHomeWorkActivity with the bean.
        text_video_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isComplete){
                    if(bean.getHomework()!=null){
                        //查看答案
                        mPresenter.getMyHomeworkAnswer(bean.getHomework().getId()+"");
                    }
                }else{
                    if(bean.getHomework()==null){
                        //完成学习
                        mPresenter.completeLesson(bean.getCourseId()+"",bean.getId()+"");
                    }else if(bean.getHomework()!=null){
                        //去做作业
                        startActivity(new Intent(LessonPlayActivity.this,LessonHomeWorkActivity.class).putExtra("bean",bean));
                    }

                }
            }
        });

        // Same decision table as text_video_complete. One of the two buttons sits in the
        // full-screen video controls and the other in the normal layout, so both must stay in
        // step.
        text_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isComplete){
                    if(bean.getHomework()!=null){
                        //查看答案
                        mPresenter.getMyHomeworkAnswer(bean.getHomework().getId()+"");
                    }
                }else{
                    if(bean.getHomework()==null){
                        //完成学习
                        mPresenter.completeLesson(bean.getCourseId()+"",bean.getId()+"");
                    }else if(bean.getHomework()!=null){
                        //去做作业
                        startActivity(new Intent(LessonPlayActivity.this,LessonHomeWorkActivity.class).putExtra("bean",bean));
                    }

                }

            }
        });

        // The play-data request runs last, after all views and listeners exist, because its result
        // arrives in setLessonPlayData and uses them.
        text_title.setText(bean.getName());
        mPresenter.getLessonPlayData(bean.getId() + "");
    }

    /**
     * Resizing is posted to mHandler so it runs after the configuration change has been applied.
     * Portrait sets rl_media to 211 dp and closes the track panel. Landscape sets it to
     * vertivalWidth; for example, a 1080 px-wide portrait screen gives a 1080 px-tall player that
     * fills the landscape height.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    isFullScreen = false;
                    ViewGroup.LayoutParams layoutParams = rl_media.getLayoutParams();
                    ((LinearLayout.LayoutParams) layoutParams).height = DensityUtils.dip2px(211);
                    rl_media.setLayoutParams(layoutParams);
                    view_status_bar.setVisibility(View.VISIBLE);
                    view_status_bar2.setVisibility(View.GONE);
                    ll_video_full_control.setVisibility(View.GONE);
                    ll_progress.setBackgroundColor(getResources().getColor(R.color.black30));

                    rl_video_fbl.setVisibility(View.GONE);
                    // The track panel was just hidden, so its pending auto-hide message is dropped
                    // so it cannot fire against a later opening.
                    mHandler.removeMessages(HIDE_FBL_UI);
                } else {
                    isFullScreen = true;
                    ViewGroup.LayoutParams layoutParams = rl_media.getLayoutParams();
                    ((LinearLayout.LayoutParams) layoutParams).height = vertivalWidth;
                    rl_media.setLayoutParams(layoutParams);
                    view_status_bar.setVisibility(View.GONE);
                    view_status_bar2.setVisibility(View.VISIBLE);
                    ll_video_full_control.setVisibility(View.VISIBLE);
                    ll_progress.setBackgroundColor(getResources().getColor(R.color.transparent));
                }


            }
        });

    }


    /**
     * Makes both spacers exactly as tall as the status bar on API 19 and above. Below that they
     * keep their layout height.
     */
    private void initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            params1.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view_status_bar2.getLayoutParams();
            params2.height = ScreenUtils.getStatusHeight();
            view_status_bar2.setLayoutParams(params2);
        }
    }

    /**
     * In full screen, Back first rotates to portrait. Only a Back press in portrait leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            toggleFullScreen();
        } else
            super.onBackPressed();
    }


    /**
     * Playback always pauses when the screen loses focus, and the button shows the play icon, so
     * returning needs an explicit tap to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        aliyunVodPlayer.pause();
        isPlaying = false;
        img_play.setImageResource(R.drawable.ic_play);

    }

    /**
     * Chooses the mode from the first entry of the lesson's own medias list, not from the returned
     * play bean, so that list must hold at least one entry. "PPT" builds the image pager, "VIDEO"
     * uses VidAuth playback, and any other type is treated as audio from a URL.
     */
    @Override
    public void setLessonPlayData(final LessonPlayBean bean) {
        List<LessonDetailInfo.LessonsTreeBean.MediasBean> medias = this.bean.getMedias();
        if (medias.get(0).getType().equals("PPT")) {
            //PPT
            ppt.setVisibility(View.VISIBLE);
            rl_ppt.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);

            // Page URLs come from the preview base and a 1-based index; for a length of 3 the list
            // holds base/1.jpg, base/2.jpg and base/3.jpg. A null length leaves the list empty, so
            // the pager shows no pages.
            listUrl.clear();
            if (bean.getLength() != null) {
                for (int i = 0; i < bean.getLength(); i++) {
                    listUrl.add(bean.getPreviewBaseUrl() + "/" + (i + 1) + ".jpg");
                }
            }


            // The offscreen limit equals the page count, so every page fragment stays loaded once
            // created. ViewPager treats a limit below 1 as 1, so an empty deck keeps the default.
            ppt.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), listUrl));
            ppt.setOffscreenPageLimit(listUrl.size());
            img_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the first page: on page 0 the target would be -1, so nothing
                    // changes.
                    if (ppt.getCurrentItem() - 1 >= 0) {
                        ppt.setCurrentItem(ppt.getCurrentItem() - 1);
                    }

                }
            });

            img_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the last page. With 3 pages, page 2 plus 1 is 3, which is above
                    // size minus 1 (2), so the click is ignored.
                    if (ppt.getCurrentItem() + 1 <= listUrl.size() - 1) {
                        ppt.setCurrentItem(ppt.getCurrentItem() + 1);
                    }

                }
            });

            // All callbacks are empty, so page changes affect nothing else on the screen.
            ppt.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // In PPT mode the full-screen button only requests the opposite orientation. Resizing
            // happens later in onConfigurationChanged.
            img_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFullScreen();
                }
            });

        } else if (this.bean.getMedias().get(0).getType().equals("VIDEO")) {
            //视频
            ImageLoader.getInstance().displayImage(img_cover, bean.getThumbnailUrl(), R.drawable.ic_default);

            // The cover stays over the surface until the first play click in the not-playing
            // branch hides it.
            img_cover.setVisibility(View.VISIBLE);

            // Video mode blocks the double-tap shortcut in PlayerGestureListener.
            isForbidDoulbeUp = true;

            ppt.setVisibility(View.GONE);
            rl_ppt.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);

            rl_voice.setVisibility(View.GONE);
            text_time_voice.setVisibility(View.GONE);
            text_time.setVisibility(View.VISIBLE);
            img_media_full.setVisibility(View.VISIBLE);



            // The video is identified by a vid and play-auth pair from the server, not by a URL.
            // prepare() loads asynchronously, and the spinner stays until onPrepared.
            VidAuth vidAuth = new VidAuth();
            vidAuth.setVid(bean.getPlayAuth().getVid());
            vidAuth.setPlayAuth(bean.getPlayAuth().getPlayAuth());
            aliyunVodPlayer.setDataSource(vidAuth);
            aliyunVodPlayer.prepare();
            progressbar.setVisibility(View.VISIBLE);
            // Progress is in thousandths of the duration, so positions map as position = duration
            // × progress / 1000.
            app_video_seekBar.setMax(1000);

            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    // Only CurrentPosition reports move the bar. With 30000 ms played of 120000
                    // ms, 1000 × 30000 / 120000 gives progress 250. The position is also stored in
                    // currentTime.
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        currentTime = infoBean.getExtraValue();
                        if (aliyunVodPlayer != null) {
                            long process = 1000 * currentTime / aliyunVodPlayer.getDuration();
                            app_video_seekBar.setProgress((int) process);
                        }

                        text_current_time.setText(generateTime(currentTime));
                    }
                }
            });

            // While the user drags, only the time label follows the thumb; the seek waits for
            // release. For example, progress 500 of a 600000 ms clip shows 300000 ms as "05:00".
            app_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    long duration = aliyunVodPlayer.getDuration();
                    long pos;
                    pos = duration * seekBar.getProgress() / 1000;
                    text_current_time.setText(generateTime(pos));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The seek happens once, on release, in accurate mode. The spinner shows until
                    // onSeekComplete hides it.
                    long pos = aliyunVodPlayer.getDuration() * seekBar.getProgress() / 1000;
                    aliyunVodPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
                    progressbar.setVisibility(View.VISIBLE);
                }
            });

            // Each click restarts the 5 s hide timer for rl_video, so the panel stays while the
            // user keeps interacting.
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(HIDE_PROGRESS_UI);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);

                    // Clicks before preparation finishes change nothing, because start() on an
                    // unprepared player would have no media.
                    if (isPrepareSuc) {
                        // After completion, a play click seeks to 0 and starts again, so replay
                        // begins from the start.
                        if (isCompleteMedia) {
                            aliyunVodPlayer.seekTo(0, IPlayer.SeekMode.Accurate);
                            progressbar.setVisibility(View.VISIBLE);
                            aliyunVodPlayer.start();
                            isPlaying = true;
                            isCompleteMedia = false;
                            img_play.setImageResource(R.drawable.ic_media_pause);

                        } else {
                            if (isPlaying) {
                                aliyunVodPlayer.pause();
                                isPlaying = false;
                                img_play.setImageResource(R.drawable.ic_play);

                            } else {

                                // Hiding the cover here uncovers the surface the first time
                                // playback starts. Later resumes hide it again, which changes
                                // nothing.
                                img_cover.setVisibility(View.GONE);
                                aliyunVodPlayer.start();
                                isPlaying = true;
                                img_play.setImageResource(R.drawable.ic_media_pause);
                            }
                        }


                    }
                }
            });

            img_media_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFullScreen();
                }
            });

            // Marks the end so the next play click replays, and pins the bar at 1000 and the clock
            // at the full duration.
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    isCompleteMedia = true;
                    img_play.setImageResource(R.drawable.ic_play);
                    app_video_seekBar.setProgress(1000);
                    text_current_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                }
            });

            // Only now is the duration known, so the total-time label and playability are set
            // here. The 5 s hide timer starts with the controls shown.
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    isPrepareSuc = true;
                    progressbar.setVisibility(View.GONE);
                    text_time.setText("/" + generateTime(aliyunVodPlayer.getDuration()));
                    rl_video.setVisibility(View.VISIBLE);

                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);
                }
            });

            // Ends the loading spinner shown by each seek.
            aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    progressbar.setVisibility(View.GONE);
                }
            });

            // Each touch-down toggles the control panel. Opening it also closes the track and
            // speed panels and cancels their timers. Touch-up schedules a 5 s hide when the panel
            // is visible. Returning false leaves the event to rl_media's own handling.
            rl_media.setClickable(true);
            rl_media.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Clearing the pending hide on touch-down means the panel's timer
                            // restarts from each new touch, not from the first one.
                            mHandler.removeMessages(HIDE_PROGRESS_UI);
                            if (rl_video.getVisibility() == View.VISIBLE) {
                                rl_video.setVisibility(View.GONE);
                            } else {
                                rl_video.setVisibility(View.VISIBLE);

                                rl_video_fbl.setVisibility(View.GONE);
                                mHandler.removeMessages(HIDE_FBL_UI);

                                rl_video_speed.setVisibility(View.GONE);
                                mHandler.removeMessages(HIDE_SPEED_UI);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            if (rl_video.getVisibility() == View.VISIBLE)
                                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);
                            break;
                    }
                    return false;
                }
            });

            // The video player is passed in as an explicit parameter. The track and speed panels
            // are wired only in video mode; audio has its own speed button.
            initFBLClick(aliyunVodPlayer);
            initSpeedClick(aliyunVodPlayer);

        } else {
            //音频
            ImageLoader.getInstance().displayImage(img_cover, bean.getThumbnailUrl(), R.drawable.ic_default);

            // Audio shows the cover image over the surface for the whole session; its play handler
            // never hides it.
            img_cover.setVisibility(View.VISIBLE);

            ppt.setVisibility(View.GONE);
            rl_ppt.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);

            text_time_voice.setVisibility(View.VISIBLE);
            text_time.setVisibility(View.GONE);
            img_media_full.setVisibility(View.GONE);

            // Audio mode leaves the double-tap shortcut open, though its full-screen button is
            // hidden.
            isForbidDoulbeUp = false;



            // Audio plays from a plain URI rather than a VidAuth pair.
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(bean.getSrc());
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
            surfaceView.setVisibility(View.VISIBLE);
            ppt.setVisibility(View.GONE);
            rl_ppt.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
            app_video_seekBar.setMax(1000);
            // Same thousandths mapping as video: 45000 ms of 90000 ms gives progress 500.
            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean infoBean) {
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        currentTime = infoBean.getExtraValue();
                        if (aliyunVodPlayer != null) {
                            long process = 1000 * currentTime / aliyunVodPlayer.getDuration();
                            app_video_seekBar.setProgress((int) process);
                        }

                        text_current_time.setText(generateTime(currentTime));
                    }
                }
            });

            // Same drag behavior as video: the label follows the thumb and the seek happens on
            // release.
            app_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (!fromUser) {
                        return;
                    }
                    long duration = aliyunVodPlayer.getDuration();
                    long pos;
                    pos = duration * seekBar.getProgress() / 1000;
                    text_current_time.setText(generateTime(pos));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    long pos = aliyunVodPlayer.getDuration() * seekBar.getProgress() / 1000;
                    aliyunVodPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
                    progressbar.setVisibility(View.VISIBLE);
                }
            });

            // Same state machine as video, except there is no cover to remove on first start.
            img_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(HIDE_PROGRESS_UI);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);

                    if (isPrepareSuc) {
                        if (isCompleteMedia) {
                            aliyunVodPlayer.seekTo(0, IPlayer.SeekMode.Accurate);
                            progressbar.setVisibility(View.VISIBLE);
                            aliyunVodPlayer.start();
                            isPlaying = true;
                            isCompleteMedia = false;
                            img_play.setImageResource(R.drawable.ic_media_pause);

                        } else {
                            if (isPlaying) {
                                aliyunVodPlayer.pause();
                                isPlaying = false;
                                img_play.setImageResource(R.drawable.ic_play);

                            } else {
                                aliyunVodPlayer.start();
                                isPlaying = true;
                                img_play.setImageResource(R.drawable.ic_media_pause);
                            }
                        }


                    }
                }
            });


            // Sets the replay flag and pins the bar and clock at the end, as in video mode.
            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    isCompleteMedia = true;
                    img_play.setImageResource(R.drawable.ic_play);
                    app_video_seekBar.setProgress(1000);
                    text_current_time.setText(generateTime(aliyunVodPlayer.getDuration()));
                }
            });

            // Audio shows the total in text_time_voice without the "/" prefix, and reveals the
            // rl_voice controls only once the duration is known.
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    isPrepareSuc = true;
                    progressbar.setVisibility(View.GONE);
                    text_time_voice.setText(generateTime(aliyunVodPlayer.getDuration()));
                    rl_video.setVisibility(View.VISIBLE);
                    rl_voice.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);
                }
            });

            aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    progressbar.setVisibility(View.GONE);
                }
            });

            rl_media.setClickable(true);
            // Shows and hides only the main panel, since audio mode has no track or speed popups
            // to close.
            rl_media.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(HIDE_PROGRESS_UI);
                            if (rl_video.getVisibility() == View.VISIBLE) {
                                rl_video.setVisibility(View.GONE);
                            } else {
                                rl_video.setVisibility(View.VISIBLE);
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            if (rl_video.getVisibility() == View.VISIBLE)
                                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESS_UI, 5000);
                            break;
                    }
                    return false;
                }
            });
            // Goes back 15 s from the last reported position and clamps at 0; from 10000 ms the
            // target -5000 becomes 0.
            ll_seek_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long pos = currentTime - 15000;
                    if (pos < 0) {
                        aliyunVodPlayer.seekTo(0, IPlayer.SeekMode.Accurate);
                    } else {
                        aliyunVodPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
                    }
                }
            });

            // Goes forward 15 s and clamps at the duration. At 590000 ms of a 600000 ms clip, the
            // target 605000 becomes 600000.
            ll_seek_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long pos = currentTime + 15000;
                    if (pos > aliyunVodPlayer.getDuration()) {
                        aliyunVodPlayer.seekTo(aliyunVodPlayer.getDuration(), IPlayer.SeekMode.Accurate);
                    } else {
                        aliyunVodPlayer.seekTo(pos, IPlayer.SeekMode.Accurate);
                    }
                }
            });

            // Each tap moves one step around the cycle 1 → 1.25 → 1.5 → 1.75 → 2 → 0.5 → 0.75 → 1.
            // Exact float comparison works because all these values are exactly representable in
            // binary. A value outside the cycle would match no branch.
            ll_speed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (speedLevel == 1.0f) {
                        aliyunVodPlayer.setSpeed(1.25f);
                        speedLevel = 1.25f;
                        text_speed.setText("X1.25");

                    } else if (speedLevel == 1.25f) {
                        aliyunVodPlayer.setSpeed(1.5f);
                        speedLevel = 1.5f;
                        text_speed.setText("X1.5");

                    } else if (speedLevel == 1.5f) {
                        aliyunVodPlayer.setSpeed(1.75f);
                        speedLevel = 1.75f;
                        text_speed.setText("X1.75");

                    } else if (speedLevel == 1.75f) {
                        aliyunVodPlayer.setSpeed(2.0f);
                        speedLevel = 2.0f;
                        text_speed.setText("X2");

                    } else if (speedLevel == 2.0f) {
                        aliyunVodPlayer.setSpeed(0.5f);
                        speedLevel = 0.5f;
                        text_speed.setText("X0.5");

                    } else if (speedLevel == 0.5f) {
                        aliyunVodPlayer.setSpeed(0.75f);
                        speedLevel = 0.75f;
                        text_speed.setText("X0.75");

                    } else if (speedLevel == 0.75f) {
                        aliyunVodPlayer.setSpeed(1.0f);
                        speedLevel = 1.0f;
                        text_speed.setText("X1");

                    }
                }
            });

        }
    }

    /**
     * The parameter shadows the field, so these handlers hold the player passed from
     * setLessonPlayData. Opening the picker hides the main panel and schedules HIDE_SPEED_UI after
     * 5 s.
     */
    private void initSpeedClick(final AliPlayer aliyunVodPlayer) {
        text_video_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_video_speed.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(HIDE_SPEED_UI, 5000);
            }
        });

        rl_050.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing the rate that is already active leaves the picker open until its timer
                // hides it. Any other choice closes it at once and cancels the timer.
                if (view_050.getVisibility() != View.VISIBLE) {
                    rl_video_speed.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_SPEED_UI);

                    // The rate goes to the player before the markers and label change, so the
                    // display matches the requested rate.
                    aliyunVodPlayer.setSpeed(0.5f);

                    view_050.setVisibility(View.VISIBLE);
                    view_075.setVisibility(View.GONE);
                    view_100.setVisibility(View.GONE);
                    view_125.setVisibility(View.GONE);
                    view_150.setVisibility(View.GONE);
                    view_200.setVisibility(View.GONE);

                    text_video_speed.setText("0.5X");
                }

            }
        });

        rl_075.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_075.getVisibility() != View.VISIBLE) {
                    rl_video_speed.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_SPEED_UI);
                    // The same pattern holds for each rate row: close the picker, cancel its
                    // timer, set the rate, show only this row's marker, and update the label.
                    aliyunVodPlayer.setSpeed(0.75f);

                    view_050.setVisibility(View.GONE);
                    view_075.setVisibility(View.VISIBLE);
                    view_100.setVisibility(View.GONE);
                    view_125.setVisibility(View.GONE);
                    view_150.setVisibility(View.GONE);
                    view_200.setVisibility(View.GONE);

                    text_video_speed.setText("0.75X");
                }

            }
        });

        rl_100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_100.getVisibility() != View.VISIBLE) {
                    rl_video_speed.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_SPEED_UI);

                    aliyunVodPlayer.setSpeed(1.0f);

                    view_050.setVisibility(View.GONE);
                    view_075.setVisibility(View.GONE);
                    view_100.setVisibility(View.VISIBLE);
                    view_125.setVisibility(View.GONE);
                    view_150.setVisibility(View.GONE);
                    view_200.setVisibility(View.GONE);

                    text_video_speed.setText("1X");
                }
            }
        });

        rl_125.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_125.getVisibility() != View.VISIBLE) {
                    rl_video_speed.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_SPEED_UI);

                    aliyunVodPlayer.setSpeed(1.25f);

                    view_050.setVisibility(View.GONE);
                    view_075.setVisibility(View.GONE);
                    view_100.setVisibility(View.GONE);
                    view_125.setVisibility(View.VISIBLE);
                    view_150.setVisibility(View.GONE);
                    view_200.setVisibility(View.GONE);

                    text_video_speed.setText("1.25X");
                }
            }
        });

        rl_150.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_150.getVisibility() != View.VISIBLE) {
                    rl_video_speed.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_SPEED_UI);

                    aliyunVodPlayer.setSpeed(1.5f);

                    view_050.setVisibility(View.GONE);
                    view_075.setVisibility(View.GONE);
                    view_100.setVisibility(View.GONE);
                    view_125.setVisibility(View.GONE);
                    view_150.setVisibility(View.VISIBLE);
                    view_200.setVisibility(View.GONE);

                    text_video_speed.setText("1.5X");
                }
            }
        });

        rl_200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_200.getVisibility() != View.VISIBLE) {
                    rl_video_speed.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_SPEED_UI);

                    // 2X is the highest rate in this picker; it offers no 1.75 step, unlike the
                    // audio cycle.
                    aliyunVodPlayer.setSpeed(2.0f);

                    view_050.setVisibility(View.GONE);
                    view_075.setVisibility(View.GONE);
                    view_100.setVisibility(View.GONE);
                    view_125.setVisibility(View.GONE);
                    view_150.setVisibility(View.GONE);
                    view_200.setVisibility(View.VISIBLE);

                    text_video_speed.setText("2X");
                }
            }
        });
    }

    /**
     * Track picker for video mode. It opens like the speed picker, hiding the main panel and
     * auto-closing after 5 s. Its three rows call selectTrack with the fixed indices 0, 1 and 2.
     */
    private void initFBLClick(final AliPlayer aliyunVodPlayer) {
        text_video_fbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_video_fbl.setVisibility(View.VISIBLE);
                rl_video.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(HIDE_FBL_UI, 5000);
            }
        });

        rl_biaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the already-marked row is ignored. Otherwise the picker closes, the
                // track is requested, and the marker and label move to this row.
                if (view_biaoqing.getVisibility() != View.VISIBLE) {
                    rl_video_fbl.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_FBL_UI);
                    aliyunVodPlayer.selectTrack(0);


                    view_biaoqing.setVisibility(View.VISIBLE);
                    view_gaoqing.setVisibility(View.GONE);
                    view_chaoqing.setVisibility(View.GONE);

                    // The label changes as soon as the track is requested, before the player
                    // reports success or failure.
                    text_video_fbl.setText("流畅");
                }

            }
        });

        rl_gaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_gaoqing.getVisibility() != View.VISIBLE) {
                    rl_video_fbl.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_FBL_UI);
                    aliyunVodPlayer.selectTrack(1);


                    view_biaoqing.setVisibility(View.GONE);
                    view_gaoqing.setVisibility(View.VISIBLE);
                    view_chaoqing.setVisibility(View.GONE);

                    // The index-1 row labels itself "标清".
                    text_video_fbl.setText("标清");
                }

            }
        });

        rl_chaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view_chaoqing.getVisibility() != View.VISIBLE) {
                    rl_video_fbl.setVisibility(View.GONE);
                    mHandler.removeMessages(HIDE_FBL_UI);
                    aliyunVodPlayer.selectTrack(2);


                    view_biaoqing.setVisibility(View.GONE);
                    view_gaoqing.setVisibility(View.GONE);
                    view_chaoqing.setVisibility(View.VISIBLE);

                    // The index-2 row labels itself "高清".
                    text_video_fbl.setText("高清");
                }

            }
        });

        // Success needs no action. A failure shows the player's error message as a toast, while
        // the label and marker keep the row just chosen.
        aliyunVodPlayer.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo trackInfo) {
            }

            @Override
            public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
                ToastUtils.showToast(errorInfo.getMsg());
            }
        });

    }

    /**
     * Moves the screen to the completed-without-homework state and shows a toast. The event lets
     * EventBus subscribers refresh the course catalog.
     */
    @Override
    public void setCompleteSuc(boolean isSuc) {
        isComplete = true;


        ToastUtils.showToast("提交成功!");

        text_status.setVisibility(View.VISIBLE);
        text_complete.setVisibility(View.GONE);
        text_video_complete.setText("已完成");
        text_video_complete.setBackgroundResource(R.drawable.bg_gray_cor4);


        EventBus.getDefault().post(new RefreshCourseCatelogEvent());

    }

    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape. From reverse landscape (for example
     * rotation 270 on a phone whose natural orientation is portrait) it requests LANDSCAPE rather
     * than PORTRAIT.
     */
    public void toggleFullScreen() {
        int current = getScreenOrientation();
        if (current == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Works out the device's natural orientation from rotation plus display size, then maps the
     * rotation through the matching table. A 1080×2340 phone at ROTATION_0 has height above width,
     * so it takes the first table and gets PORTRAIT. A 2560×1600 display at ROTATION_0 takes the
     * second table and gets LANDSCAPE.
     */
    public int getScreenOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }


    /**
     * Converts milliseconds to mm:ss, or hh:mm:ss from one hour up, dropping any leftover
     * milliseconds. 65000 gives "01:05", and 3725000 (3725 s) gives "01:02:05".
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * When isSubmit is true it opens the answer sheet with the bean, the homework id as a string
     * and the homework name as title. Otherwise it opens the homework screen. Both paths read
     * bean.getHomework() only when the answer branch runs.
     */
    @Override
    public void goHomeWork(boolean isSubmit) {
        if(isSubmit){
            //查看答案
            startActivity(new Intent(this,HWAnswerSheetActivity.class).putExtra("bean",bean).putExtra("homeworkId",bean.getHomework().getId()+"").putExtra("title",bean.getHomework().getName()));
        }else{
            //去做作业
            startActivity(new Intent(this,LessonHomeWorkActivity.class).putExtra("bean",bean));
        }
    }

    /**
     * ppt管理类
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {
        /**
         * The adapter keeps its own copy, so a later listUrl.clear() in setLessonPlayData does not
         * empty a live adapter.
         */
        private List<String> imageList = new ArrayList<>();

        public ViewpagerAdapter(FragmentManager fm, List<String> urlList) {
            super(fm);
            imageList.addAll(urlList);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment for its URL. FragmentPagerAdapter calls this only
            // when no fragment for that position exists yet.
            return LessonPPTFragment.newInstance(imageList.get(position));
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page returns the same title.
            return "PPT";
        }

    }


    /**
     * What codes for mHandler. Each one hides one panel: the main controls, the track picker, or
     * the speed picker.
     */
    private static final int HIDE_PROGRESS_UI = 1;
    private static final int HIDE_FBL_UI = 2;
    private static final int HIDE_SPEED_UI = 3;
    /**
     * Runs on the main looper, so the delayed hides touch views on the UI thread. Returning false
     * reports the message as not fully handled to the underlying Handler.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PROGRESS_UI:
                    rl_video.setVisibility(View.GONE);
                    break;
                case HIDE_FBL_UI:
                    rl_video_fbl.setVisibility(View.GONE);
                    break;
                case HIDE_SPEED_UI:
                    rl_video_speed.setVisibility(View.GONE);
                    break;
            }

            return false;
        }
    });

    /**
     * Last position in milliseconds reported by the CurrentPosition info event. The 15 s seek
     * buttons compute their targets from it.
     */
    private long currentTime;

    /**
     * Double tap requests full screen only from portrait, and only when isForbidDoulbeUp is false,
     * so in video mode it never toggles. It always reports the tap as consumed.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {


        // 双击
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isFullScreen && !isForbidDoulbeUp) {
                toggleFullScreen();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap is passed to operatorPanl and reported as consumed.
            operatorPanl();

            return true;
        }
    }

    private void operatorPanl() {
    }

    /**
     * Single instance, so start and stop always act on the same callbacks queued on mHandler.
     */
    private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

    /**
     * After start, it runs once after AUTO_PLAY_INTERVAL milliseconds. run() does not post itself
     * again, and the flag stays true after running, so a second start is ignored until stop resets
     * it.
     */
    private class AutoPlayRunnable implements Runnable {
        private int AUTO_PLAY_INTERVAL = 3000;
        private boolean mShouldAutoPlay = false;

        public AutoPlayRunnable() {
        }

        /**
         * The flag guard makes repeated starts harmless. removeCallbacks before postDelayed keeps
         * at most one pending run.
         */
        public void start() {
            if (!mShouldAutoPlay) {
                LogUtils.d("线程启动==========");
                mShouldAutoPlay = true;

                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Cancels any pending run and clears the flag so start can schedule again.
         */
        public void stop() {
            if (mShouldAutoPlay) {
                LogUtils.d("线程停止==========");
                mHandler.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            // Runs only while started, so a run that was posted but already stopped does nothing.
            if (mShouldAutoPlay) {
                mHandler.removeCallbacks(this);
                LogUtils.d("线程执行==========");
                operatorPanl();


            }
        }
    }
}
