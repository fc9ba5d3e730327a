/*
 * Plays a course's audio tracks one at a time on an AliPlayer shared through PlayerControlManager,
 * and keeps play position, status, speed and track index in the manager's PlayerControlParams, so
 * reopening the screen resumes rather than reloads. loadData binds the views and player listeners;
 * on first open the presenter fetches the current track and answers through showData, which sets
 * the source and prepares; the prepared listener then seeks to the saved point and starts.
 * Previous and next come from the arrow buttons, from track completion and from
 * MediaNotificationService events over EventBus; each saves progress for the track being left,
 * moves audio_position and fetches the new track through showDataChange. The download button goes
 * from getTask to showTask and then to DownloadManager, and the notification is refreshed after
 * each change and cancelled in onDestroy.
 */
package com.ixderel.ketang.app.module.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.module.home.bean.LocationAudioBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.utils.DialogUtils;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.ixderel.ketang.app.view.MediaNotificationService;
import com.ixderel.ketang.app.view.bean.NotifyMessageEvent;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;
import com.yu.common.ui.DelayClickTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that acts both as the audio control panel and as the ZTAudioViewer the presenter reports
 * to; showData, showDataChange and showTask are its three presenter callbacks.
 */
public class PlayerControlActivity extends BaseBarActivity implements ZTAudioViewer {

    /**
     * Built with this activity as its viewer, so presenter results come back to the show* methods
     * below.
     */
    @PresenterLifeCycle
    private ZTAudioPresenter mPresenter = new ZTAudioPresenter(this);

    /**
     * Rebuilt on each showExitDialog call; the click lambdas read this field, so it holds the
     * dialog currently shown.
     */
    private DialogUtils exitDialog;
    private TextView tv_title;
    private ImageView iv_cover_other;
    private TextView text_current_time;
    private SeekBar app_video_seekBar;
    private TextView text_time;
    private ImageView img_control_left;
    private ImageView img_control_right;
    private LinearLayout ll_speed_level;
    private LinearLayout ll_download;
    private TextView text_speed;
    private ImageView img_dialog_play;
    /**
     * Fetched from the manager when the activity is constructed, so every instance of this screen
     * drives the same player, and playback outlives a closed screen.
     */
    private AliPlayer aliyunVodPlayer = PlayerControlManager.getManager().getAliPlayer();
    /**
     * Reused for every track: its URI is overwritten before each setDataSource call.
     */
    private UrlSource urlSource = new UrlSource();
    /**
     * Shared playback state from PlayerControlManager, assigned at the start of loadData; all
     * listeners below read and write it.
     */
    private PlayerControlParams params;


    /**
     * No extras are passed; the playback state must already be in PlayerControlManager, because
     * loadData reads params.playStatus right away.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PlayerControlActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_player_control_activity);
    }

    /**
     * Registers for notification events, binds views, then either loads the first track or
     * restores the screen from params, and finally installs every player and view listener.
     */
    @Override
    protected void loadData() {
        // EventBus refuses a second registration of the same subscriber, so registration is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        params = PlayerControlManager.getManager().getPlayerControlParams();
        tv_title = findViewById(R.id.tv_title);
        iv_cover_other = findViewById(R.id.iv_cover_other);
        text_current_time = findViewById(R.id.text_current_time);
        app_video_seekBar = findViewById(R.id.app_video_seekBar);
        text_time = findViewById(R.id.text_time);
        img_control_left = findViewById(R.id.img_control_left);
        img_control_right = findViewById(R.id.img_control_right);
        ll_speed_level = findViewById(R.id.ll_speed_level);
        ll_download = findViewById(R.id.ll_download);
        text_speed = findViewById(R.id.text_speed);
        img_dialog_play = findViewById(R.id.img_dialog_play);
        // The initial icon reflects the stored status: the ic_voice_control_zt icon while RESUME,
        // the play icon otherwise.
        img_dialog_play.setImageResource(params.playStatus == PlayStatus.RESUME ? R.drawable.ic_voice_control_zt : R.drawable.ic_voice_control_play_zt);

        // 第一次打开要做的操作
        if (!params.is_open) {
            // First open: ask for the current track's study data; the reply arrives in showData,
            // which prepares the player.
            mPresenter.getPeixunStudy(params.locationAudioBeans.get(params.audio_position).id, params.courseId);
            // Marks the session as opened so that a later visit takes the restore branch and does
            // not refetch.
            params.is_open = !params.is_open;
        } else {
            // Reopen: the player already holds the track, so labels and cover come from params and
            // the player is only started or paused to match the stored status.
            text_current_time.setText(params.start_progress);
            tv_title.setText(params.title);
            text_time.setText(params.total_progress);
            if (!TextUtils.isEmpty(params.coverUrl)) {
                ImageLoader.getInstance().displayImage(iv_cover_other, params.coverUrl);
            } else {
                iv_cover_other.setImageResource(R.drawable.ic_play_no);
            }
            if (params.playStatus == PlayStatus.RESUME) {
                img_dialog_play.setImageResource(R.drawable.ic_voice_control_zt);
                aliyunVodPlayer.start();
            } else {
                aliyunVodPlayer.pause();
                img_dialog_play.setImageResource(R.drawable.ic_voice_control_play_zt);
            }
        }

        // Runs once a prepare() finishes, for both first load and track changes: marks RESUME,
        // seeks to the resume point, shows the total length, starts playback and refreshes the
        // notification.
        aliyunVodPlayer.setOnPreparedListener(() -> {
            PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);
            img_dialog_play.setImageResource(R.drawable.ic_voice_control_zt);
            // params.progress is a whole number of seconds; appending "000" makes milliseconds,
            // e.g. 95 becomes "95000", that is 95000 ms. A zero progress skips the seek and starts
            // from the beginning.
            if (!TextUtils.isEmpty("" + params.progress) && !"0".equals("" + params.progress)) {
                aliyunVodPlayer.seekTo(Long.parseLong(params.progress + "000"), IPlayer.SeekMode.Accurate);
            }
            // Stored in params as well as shown, so a reopened screen can restore the total-time
            // label.
            params.total_progress = generateTime(aliyunVodPlayer.getDuration());
            text_time.setText(params.total_progress);
            aliyunVodPlayer.start();
            Intent intent = new Intent(getActivity(), MediaNotificationService.class);
            MediaNotificationService.mContent = params.title;
            intent.putExtra("isUpdate", true);
            // The same isUpdate and joinType extras are sent each time this screen updates the
            // notification service.
            intent.putExtra("joinType", 2);
            getActivity().startService(intent);
        });
        //获取当前的播放位置
        aliyunVodPlayer.setOnInfoListener(bean -> {
            // Only CurrentPosition reports are handled; the extra value is the play position in
            // milliseconds.
            if (bean.getCode() == InfoCode.CurrentPosition) {
                text_current_time.setText(generateTime(bean.getExtraValue()));
                //设置进度
                if (aliyunVodPlayer != null) {
                    // Maps milliseconds onto the bar's 0 to 1000 scale: 30000 ms of a 120000 ms
                    // track gives 30000 * 1000 / 120000 = 250.
                    long position = (bean.getExtraValue()) * 1000 / aliyunVodPlayer.getDuration();
                    app_video_seekBar.setProgress((int) position);
                }
            }
        });
        // The bar runs from 0 to 1000, so every conversion divides by 1000: position = duration *
        // progress / 1000.
        app_video_seekBar.setMax(1000);
        app_video_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by code, such as those from the info listener or from completion,
                // only record the position in params (upload_progress in milliseconds,
                // start_progress as text) without touching playback. For example, progress 250 on
                // a 120000 ms track gives 30000 ms and "00:30".
                if (!fromUser) {
                    long max = aliyunVodPlayer.getDuration();
                    long position = (max * seekBar.getProgress()) / 1000;
                    String total_times = generateTime(position);
                    params.start_progress = total_times;
                    params.upload_progress = position;
                    Log.e("进度1", "" + position);
                    return;
                }
                // While the user drags, the same position is recorded, the clock follows the
                // thumb, and playback is paused so audio does not run under the moving thumb.
                long max = aliyunVodPlayer.getDuration();
                long position = (max * seekBar.getProgress()) / 1000;
                String total_times = generateTime(position);
                params.upload_progress = position;
                params.start_progress = total_times;
                text_current_time.setText(total_times);
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.PAUSE);
                img_dialog_play.setImageResource(R.drawable.ic_voice_control_play_zt);
                aliyunVodPlayer.pause();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the position under the thumb is computed the same way, sought to, and
                // playback resumes; the seek comes before start so play does not begin at the old
                // point.
                long max = aliyunVodPlayer.getDuration();
                long seekbar_position = (max * seekBar.getProgress()) / 1000;
                aliyunVodPlayer.seekTo(seekbar_position, IPlayer.SeekMode.Accurate);
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);
                img_dialog_play.setImageResource(R.drawable.ic_voice_control_zt);
                aliyunVodPlayer.start();
                MediaNotificationService.updateRemoteViewsFragment();
            }
        });
        // At the end of a track: shows it as complete and paused, reports progress, then moves to
        // the next track if there is one.
        aliyunVodPlayer.setOnCompletionListener(() -> {
            img_dialog_play.setImageResource(R.drawable.ic_voice_control_play_zt);
            PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.PAUSE);
            // setProgress fires onProgressChanged with fromUser false, which sets upload_progress
            // to the full duration before it is reported below.
            app_video_seekBar.setProgress(1000);
            long duration = aliyunVodPlayer.getDuration();
            text_current_time.setText(generateTime(duration));
            // Progress is reported in whole seconds: upload_progress 30500 ms becomes "30".
            mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
            // audio_position is a zero-based index, so size() - 1 is the last track; with 3
            // tracks, index 2 stops here.
            if (params.audio_position >= params.locationAudioBeans.size() - 1) {
                ToastUtils.show("暂无下一个音频");
            } else {
                ToastUtils.show("正在切换");
                params.audio_position++;
                // Fetching the next track replaces the source through showDataChange, which also
                // resumes playback.
                mPresenter.getPeixunStudyChange(params.locationAudioBeans.get(params.audio_position).id, params.courseId);
            }
            MediaNotificationService.updateRemoteViewsFragment();
        });
        ll_speed_level.setOnClickListener(v -> showExitDialog());
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAudio();
            }
        });

        // Toggles on params.playStatus. Pausing also reports the current position in seconds; both
        // branches then refresh the notification so it matches.
        img_dialog_play.setOnClickListener(v -> {
            if (params.playStatus == PlayStatus.RESUME) {
                aliyunVodPlayer.pause();
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.PAUSE);
                img_dialog_play.setImageResource(R.drawable.ic_voice_control_play_zt);
                if (aliyunVodPlayer != null) {
                    mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
                }
            } else {
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);
                img_dialog_play.setImageResource(R.drawable.ic_voice_control_zt);
                aliyunVodPlayer.start();
            }
            Intent intent = new Intent(getActivity(), MediaNotificationService.class);
            MediaNotificationService.mContent = params.title;
            intent.putExtra("isUpdate", true);
            intent.putExtra("joinType", 2);
            getActivity().startService(intent);
            MediaNotificationService.updateRemoteViewsFragment();
        });
        img_control_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the first track, so there is nothing earlier to go to.
                if (params.audio_position == 0) {
                    ToastUtils.show("暂无上一个音频");
                    return;
                }
                // Progress is reported for the track being left before the index moves, so it is
                // recorded against the right track id.
                if (aliyunVodPlayer != null) {
                    mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
                }
                ToastUtils.show("正在切换");
                params.audio_position--;
                // The reply goes to showDataChange, which stops the old track and prepares the new
                // one.
                mPresenter.getPeixunStudyChange(params.locationAudioBeans.get(params.audio_position).id, params.courseId);
            }
        });
        img_control_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bound as on completion: the last index is size() - 1.
                if (params.audio_position >= params.locationAudioBeans.size() - 1) {
                    ToastUtils.show("暂无下一个音频");
                    return;
                }
                if (aliyunVodPlayer != null) {
                    // Reported before the increment so the seconds belong to the current track.
                    mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
                }
                ToastUtils.show("正在切换");
                params.audio_position++;
                mPresenter.getPeixunStudyChange(params.locationAudioBeans.get(params.audio_position).id, params.courseId);
            }
        });
    }

    /**
     * The button is hidden while the download manager reports COMPLATE for this item. INVISIBLE
     * keeps its space in the layout.
     */
    protected void initDownloadBtnState(ZTCourseStudyBean data) {
        // The state is looked up by the track id from the fetched data.
        int downloadVideosState = DownloadManager.getDownloadManager(getApplicationContext()).getDownloadVideosState(data.getData().getId());
        ll_download.setVisibility(downloadVideosState == DownloadManager.COMPLATE ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showData(ZTCourseStudyBean data, String types) {
        if (data.getData() != null) {
            initDownloadBtnState(data);
            // A finished task restarts from 0; otherwise the stored watch time, in seconds,
            // becomes the resume point, and an empty or "0" value also means 0. Integer.parseInt
            // throws on a value that is not a whole number.
            if ("finish".equals(data.getData().getTaskResult().getStatus())) {
                params.progress = 0;
            } else {
                if (!TextUtils.isEmpty(data.getData().getTaskResult().getWatchTime()) && !"0".equals(data.getData().getTaskResult().getWatchTime())) {
                    params.progress = Integer.parseInt(data.getData().getTaskResult().getWatchTime());
                } else {
                    params.progress = 0;
                }
            }
            params.title = data.getData().getTitle();
            tv_title.setText(data.getData().getTitle());
            // The cover always comes from params.coverUrl, not from the fetched data; with no URL
            // a placeholder image is shown.
            if (!TextUtils.isEmpty(params.coverUrl)) {
                ImageLoader.getInstance().displayImage(iv_cover_other, params.coverUrl);
            } else {
                iv_cover_other.setImageResource(R.drawable.ic_play_no);
            }
            // Without a media URI nothing is prepared and only a toast is shown, so the player
            // keeps whatever it had.
            if (!TextUtils.isEmpty(data.getData().getMediaUri())) {
                // Speed is reset to normal for a newly loaded track before prepare() runs.
                params.speedLevel = 1.0f;
                aliyunVodPlayer.setSpeed(params.speedLevel);
                tv_title.setText(data.getData().getTitle());
                params.title = data.getData().getTitle();
                urlSource.setUri(data.getData().getMediaUri());
                aliyunVodPlayer.setDataSource(urlSource);
                aliyunVodPlayer.prepare();
            } else {
                ToastUtils.show("播放链接出错!");
            }
        }
    }

    /**
     * Bottom sheet offering five speeds; each choice closes the sheet, applies the speed to the
     * player, stores it in params and updates the speed label.
     */
    @SuppressLint("SetTextI18n")
    private void showExitDialog() {
        exitDialog = new DialogUtils.Builder(getActivity())
                .view(R.layout.dialog_speed_layout)
                .gravity(Gravity.BOTTOM)//显示的位置
                .cancelTouchout(true)//点击外部是否消失
                .style(R.style.Dialog_NoAnimation)
                .addViewOnclick(R.id.cancle, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.tv_one, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    aliyunVodPlayer.setSpeed(0.75f);
                    params.speedLevel = 0.75f;
                    text_speed.setText("0.75倍速");
                })
                .addViewOnclick(R.id.tv_two, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    aliyunVodPlayer.setSpeed(1f);
                    params.speedLevel = 1.0f;
                    text_speed.setText("正常倍速");
                })
                .addViewOnclick(R.id.tv_three, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    aliyunVodPlayer.setSpeed(1.25f);
                    params.speedLevel = 1.25f;
                    text_speed.setText("1.25倍速");
                })
                .addViewOnclick(R.id.tv_four, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    aliyunVodPlayer.setSpeed(1.5f);
                    params.speedLevel = 1.5f;
                    text_speed.setText("1.5倍速");
                })
                .addViewOnclick(R.id.tv_five, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    aliyunVodPlayer.setSpeed(2.0f);
                    params.speedLevel = 2.0f;
                    text_speed.setText("2.0倍速");
                })
                .build();
        exitDialog.show();
        DelayClickTextView tv_one = exitDialog.findViewById(R.id.tv_one);
        DelayClickTextView tv_two = exitDialog.findViewById(R.id.tv_two);
        DelayClickTextView tv_three = exitDialog.findViewById(R.id.tv_three);
        DelayClickTextView tv_four = exitDialog.findViewById(R.id.tv_four);
        DelayClickTextView tv_five = exitDialog.findViewById(R.id.tv_five);
        // The float is matched through its string form, e.g. 1.0f gives "1.0" and 0.75f gives
        // "0.75"; the matching option gets the highlight colour and the rest the plain colour. A
        // speed outside the five cases leaves the colours as the layout sets them.
        switch ("" + params.speedLevel) {
            case "1.0":
                tv_one.setTextColor(Color.parseColor("#333333"));
                tv_two.setTextColor(Color.parseColor("#1A77C7"));
                tv_three.setTextColor(Color.parseColor("#333333"));
                tv_four.setTextColor(Color.parseColor("#333333"));
                tv_five.setTextColor(Color.parseColor("#333333"));
                break;
            case "0.75":
                tv_one.setTextColor(Color.parseColor("#1A77C7"));
                tv_two.setTextColor(Color.parseColor("#333333"));
                tv_three.setTextColor(Color.parseColor("#333333"));
                tv_four.setTextColor(Color.parseColor("#333333"));
                tv_five.setTextColor(Color.parseColor("#333333"));
                break;
            case "1.25":
                tv_one.setTextColor(Color.parseColor("#333333"));
                tv_two.setTextColor(Color.parseColor("#333333"));
                tv_three.setTextColor(Color.parseColor("#1A77C7"));
                tv_four.setTextColor(Color.parseColor("#333333"));
                tv_five.setTextColor(Color.parseColor("#333333"));
                break;
            case "1.5":
                tv_one.setTextColor(Color.parseColor("#333333"));
                tv_two.setTextColor(Color.parseColor("#333333"));
                tv_three.setTextColor(Color.parseColor("#333333"));
                tv_four.setTextColor(Color.parseColor("#1A77C7"));
                tv_five.setTextColor(Color.parseColor("#333333"));
                break;
            case "2.0":
                tv_one.setTextColor(Color.parseColor("#333333"));
                tv_two.setTextColor(Color.parseColor("#333333"));
                tv_three.setTextColor(Color.parseColor("#333333"));
                tv_four.setTextColor(Color.parseColor("#333333"));
                tv_five.setTextColor(Color.parseColor("#1A77C7"));
                break;
        }
    }


    /**
     * Delivered on the main thread, so views and the player can be used directly; it handles the
     * notification's previous, next and play or pause actions the same way as the on-screen
     * buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyMessageEvent messageEvent) {
        int message = messageEvent.getMessage();
        switch (message) {
            case MediaNotificationService.LAST_MUSIC://上一个
                // Even at the first track the notification is refreshed before returning, so its
                // controls reflect that nothing changed.
                if (params.audio_position == 0) {
                    ToastUtils.show("暂无上一个音频");
                    MediaNotificationService.updateRemoteViewsFragment();
                    return;
                }
                if (aliyunVodPlayer != null) {
                    mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
                }
                ToastUtils.show("正在切换");
                params.audio_position--;
                mPresenter.getPeixunStudyChange(params.locationAudioBeans.get(params.audio_position).id, params.courseId);
                MediaNotificationService.updateRemoteViewsFragment();
                break;
            case MediaNotificationService.NEXT_MUSIC://下一个
                // At the last index (size() - 1) nothing changes except a toast and a notification
                // refresh.
                if (params.audio_position >= params.locationAudioBeans.size() - 1) {
                    ToastUtils.show("暂无下一个音频");
                    MediaNotificationService.updateRemoteViewsFragment();
                    return;
                }
                if (aliyunVodPlayer != null) {
                    mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
                }
                ToastUtils.show("正在切换");
                params.audio_position++;
                mPresenter.getPeixunStudyChange(params.locationAudioBeans.get(params.audio_position).id, params.courseId);
                MediaNotificationService.updateRemoteViewsFragment();
                break;
            // Same toggle as the play button: reads params.playStatus, pauses and reports seconds,
            // or resumes.
            case MediaNotificationService.PLAY_MUSIC:
                if (params.playStatus == PlayStatus.RESUME) {
                    aliyunVodPlayer.pause();
                    PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.PAUSE);
                    img_dialog_play.setImageResource(R.drawable.ic_voice_control_play_zt);

                    if (aliyunVodPlayer != null) {
                        mPresenter.uploadProgress(params.courseId, params.locationAudioBeans.get(params.audio_position).id, "" + (int) (params.upload_progress / 1000));
                    }
                } else {
                    PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);
                    img_dialog_play.setImageResource(R.drawable.ic_voice_control_zt);
                    aliyunVodPlayer.start();
                }
                MediaNotificationService.updateRemoteViewsFragment();
                break;
        }
    }


    @Override
    public void showDataChange(ZTCourseStudyBean data, String type) {
        if (data.getData() != null) {
            initDownloadBtnState(data);
            // Same resume-point rule as in showData: finished, empty or "0" means start at 0;
            // otherwise the watch time in seconds.
            if ("finish".equals(data.getData().getTaskResult().getStatus())) {
                params.progress = 0;
            } else {
                if (!TextUtils.isEmpty(data.getData().getTaskResult().getWatchTime()) && !"0".equals(data.getData().getTaskResult().getWatchTime())) {
                    params.progress = Integer.parseInt(data.getData().getTaskResult().getWatchTime());
                } else {
                    params.progress = 0;
                }
            }
            if (!TextUtils.isEmpty(params.coverUrl)) {
                ImageLoader.getInstance().displayImage(iv_cover_other, params.coverUrl);
            } else {
                iv_cover_other.setImageResource(R.drawable.ic_play_no);
            }
            if (!TextUtils.isEmpty(data.getData().getMediaUri())) {
                // Stopped first so the shared player drops the old track before the new source is
                // set and prepared.
                aliyunVodPlayer.stop();
                tv_title.setText(data.getData().getTitle());
                urlSource.setUri(data.getData().getMediaUri());
                aliyunVodPlayer.setDataSource(urlSource);
                aliyunVodPlayer.prepare();
                params.speedLevel = 1.0f;
                aliyunVodPlayer.setSpeed(params.speedLevel);
                text_speed.setText("正常倍速");
                params.title = data.getData().getTitle();
                // Marked RESUME at once, although actual playback begins only when the prepared
                // listener fires.
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);
                Intent intent = new Intent(getActivity(), MediaNotificationService.class);
                MediaNotificationService.mContent = data.getData().getTitle();
                intent.putExtra("isUpdate", true);
                intent.putExtra("joinType", 2);
                getActivity().startService(intent);
            } else {
                ToastUtils.show("播放链接出错!");
            }
        }
    }

    /**
     * 把毫秒转化成 00:00 或 00:00:00 格式
     */
    @SuppressLint("DefaultLocale")
    private String generateTime(long timeMs) {
        // Whole seconds are taken by integer division, then split into parts: 3725000 ms gives
        // 3725 s, that is 1 h, 2 min and 5 s, shown as "01:02:05"; 65000 ms shows as "01:05",
        // because the hour field only appears when it is above zero.
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 下载对应音频
     */
    protected void downloadAudio() {
        if (params == null) {
            return;
        }
        List<LocationAudioBean> locationAudioBeans = params.locationAudioBeans;
        if (locationAudioBeans == null || locationAudioBeans.isEmpty()) {
            return;
        }
        // Guards the index so that get() below cannot run past the end of the list.
        if (params.audio_position > locationAudioBeans.size() - 1) {
            return;
        }
        LocationAudioBean locationAudioBean = params.locationAudioBeans.get(params.audio_position);
        //获取音频详情
        mPresenter.getTask(locationAudioBean.id);
    }

    @Override
    public void showTask(ZTCourseStudyBean task) {
        // A null task ends the flow without changing the button.
        if (task == null) {
            return;
        }
        // Hidden before the state check, so it also stays hidden if downLoadZt decides not to
        // queue anything.
        ll_download.setVisibility(View.INVISIBLE);
        downLoadZt(task);
    }

    /**
     * 开始下载视频
     */
    protected void downloadVideo(ZTCourseStudyBean task) {
        ZTCourseStudyDownloadBean downloadBean = ZTCourseStudyDownloadBean.fork(task.getData());
        DownloadManager.getDownloadManager(getApplication()).downloadAction(downloadBean);
    }


    /**
     * 开始下载音频
     */
    protected void downloadAudio(ZTCourseStudyBean task) {
        ZTCourseStudyDownloadBean downloadBean = ZTCourseStudyDownloadBean.fork(task.getData());
        DownloadManager.getDownloadManager(getApplication()).downloadAction(downloadBean);
    }


    private void downLoadZt(ZTCourseStudyBean task) {
        // The state is looked up by the task's id, the same key initDownloadBtnState uses.
        int downloadVideosState = DownloadManager.getDownloadManager(getApplicationContext()).getDownloadVideosState(task.getData().getId());
        // PREPARE_DOWNLOAD stops with a toast, and DOWNLOAD_ING and COMPLATE are skipped silently.
        // Any other state queues the download, but only for the "video" and "audio" types; other
        // types do nothing.
        if (downloadVideosState == DownloadManager.PREPARE_DOWNLOAD) {
            ToastUtils.show("下载任务已经存在");
            return;
        }
        if (downloadVideosState == DownloadManager.COMPLATE ||
                downloadVideosState == DownloadManager.DOWNLOAD_ING) {
            Log.d(getPackageName(), "任务已完成 ");
            return;
        }
        // The checks are independent, and a type can equal only one of the two strings, so at most
        // one download is queued.
        if ("video".equals(task.getData().getType())) {
            downloadVideo(task);
        }
        if ("audio".equals(task.getData().getType())) {
            downloadAudio(task);
        }
    }

    @Override
    protected void onDestroy() {
        // The service is sent CANCEL_NOTIFY before the subscriber is removed, and the base
        // teardown runs last.
        Intent intent = new Intent(getActivity(), MediaNotificationService.class);
        intent.putExtra("operation", MediaNotificationService.CANCEL_NOTIFY);
        getActivity().startService(intent);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    protected int getActionBarLayoutId() {
        return R.layout.action_bar_player_view;
    }

    @Override
    protected boolean needControlView() {
        return false;
    }

    @Override
    protected boolean darkMode() {
        return false;
    }
}
