/*
 * Floating audio-player bar that mirrors the shared PlayerControlParams held by the
 * PlayerControlManager singleton. It listens on the default EventBus from onCreate to onDetach,
 * and every posted params object is redrawn through initData, which also adopts it as this
 * fragment's params. The play and pause button toggles the manager's single AliPlayer and reports
 * learning progress through uploadTime. When a track finishes, the completion listener advances
 * audio_position and loads the next task, from a downloaded copy if one exists and otherwise from
 * the server.
 */
package com.ixderel.ketang.app.module.control;

import static com.ixderel.ketang.app.http.api.AppApiServices.ZT_COURSE_DETAIL_STUDY;
import static com.ixderel.ketang.app.http.api.AppApiServices.ZT_LEARN_PROGRESS;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.glide.ImageLoader;
import com.yu.common.glide.ViewHolder;
import com.yu.common.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerControlFragment extends Fragment {
    private LinearLayout rootView;
    /**
     * This starts as the manager's current params object, and initData later replaces it with
     * whatever object was posted, so clicks always act on the latest state.
     */
    private PlayerControlParams params = PlayerControlManager.getManager().getPlayerControlParams();
    private ViewHolder holder;
    private ImageView iv_cover_bottom;
    /**
     * A single UrlSource is reused for every next-item load, and its URI is overwritten each time.
     */
    private UrlSource urlSource = new UrlSource();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach, so posts stop reaching this fragment once it is
        // detached.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_layout, null);
        holder = ViewHolder.getHolder(view);
        rootView = (LinearLayout) holder.get(R.id.root_view);
        iv_cover_bottom =  (ImageView) holder.get(R.id.iv_cover_bottom);
        ImageView imgOutPlay = (ImageView) holder.get(R.id.img_out_play);
        // Tapping the card opens the full player screen through PlayerControlActivity.start.
        holder.setClickListener(R.id.card_voice, v -> {
            PlayerControlManager.getManager().openPlayer(getActivity());
        });
        holder.setClickListener(R.id.img_out_play, v -> {
            // Passing false to updatePlayerStatus only records the status without posting, so this
            // bar redraws itself through the initData call after the branch.
            if (params.playStatus==PlayStatus.PAUSE){
                params.playStatus = PlayStatus.RESUME;
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME,false);
                PlayerControlManager.getManager().getAliPlayer().start();
            }else {
                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.PAUSE,false);
                params.playStatus = PlayStatus.PAUSE;
                PlayerControlManager.getManager().getAliPlayer().pause();
                if (PlayerControlManager.getManager().getAliPlayer() != null) {
                    // upload_progress is divided by 1000 with the remainder dropped, so 95500 is
                    // sent as "95". The task id is that of the current item, which requires
                    // locationAudioBeans to be set and audio_position to be in range.
                    uploadTime(""+(int)(PlayerControlManager.getManager().getPlayerControlParams().upload_progress/1000),params.locationAudioBeans.get(params.audio_position).id,params.courseId);
                }
            }
            initData(params);
        });
        // Progress is reported before stopping. openPlayer(false) then posts params with
        // showControl false, hiding every registered bar, this one included.
        holder.get(R.id.iv_close).setOnClickListener((v)->{
            if (PlayerControlManager.getManager().getAliPlayer() != null) {
                uploadTime(""+(int)(PlayerControlManager.getManager().getPlayerControlParams().upload_progress/1000),params.locationAudioBeans.get(params.audio_position).id,params.courseId);
            }
            PlayerControlManager.getManager().getAliPlayer().stop();
            PlayerControlManager.getManager().openPlayer(false);
        });
        initData(params);
        // The listener is installed on the manager's single player each time this view is built.
        PlayerControlManager.getManager().getAliPlayer().setOnCompletionListener(() -> {
            imgOutPlay.setImageResource(R.drawable.ic_voice_control_play_zt);
            // The one-argument overload also posts the params, so every bar redraws with the PAUSE
            // icon.
            PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.PAUSE);
            if (PlayerControlManager.getManager().getAliPlayer() != null) {
                uploadTime(""+(int)(PlayerControlManager.getManager().getPlayerControlParams().upload_progress/1000),params.locationAudioBeans.get(params.audio_position).id,params.courseId);
            }
            // With 3 items the positions are 0 to 2. At position 2, 2 >= 2, so only the toast
            // appears; at position 1 the index becomes 2 and that item's id is loaded.
            if (params.audio_position>=params.locationAudioBeans.size()-1){
                ToastUtils.show("暂无下一个音频");
            }else if (getActivity() != null) {
                // A bar whose screen is gone no longer moves on to the next item.
                ToastUtils.show("正在切换");
                params.audio_position++;

                getVideoNext(params.locationAudioBeans.get(params.audio_position).id);
            }
        });
        return view;
    }
    @SuppressLint("CheckResult")
    private void uploadTime(String lastLearnTime,String taskId,String courseId) {
        // The path is built with courseId before taskId, e.g. "12/trigger/34", and the same values
        // are also sent as parameters along with the token. The result is ignored: onSuccess is
        // empty and onError defers to the superclass.
        XHttp.get(String.format(ZT_LEARN_PROGRESS,courseId,taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("lastLearnTime",lastLearnTime)
                .params("taskId",taskId)
                .params("courseId",courseId)
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Returns the stored study bean with its media URI replaced by the local audio path. This
     * happens only when a download record, its stored bean and a non-empty local path all exist;
     * otherwise it returns null, which sends getVideoNext to the network. It needs a non-null
     * activity, which the completion listener checks before calling.
     */
    protected ZTCourseStudyBean.DataBean getLocalZTCourseStudyBean(String taskId) {
        DownloadManager downloadManager = DownloadManager.getDownloadManager(this.getActivity().getApplicationContext());
        ZTCourseStudyDownloadBean downloadTaskListByTaskId = downloadManager.getDownloadTaskListByTaskId(taskId);
        if (downloadTaskListByTaskId != null) {

            ZTCourseStudyBean.DataBean ztCourseStudyBean = downloadTaskListByTaskId.getZtCourseStudyBean();
            if (ztCourseStudyBean != null) {
                String localAudioFilePath = downloadManager.getLocalAudioFilePath(taskId);
                if (!TextUtils.isEmpty(localAudioFilePath)){
                    ztCourseStudyBean.setMediaUri(localAudioFilePath);
                    return ztCourseStudyBean;
                }
            }
        }
        return null;
    }
    @SuppressLint("CheckResult")
    private void getVideoNext(String taskId) {
        // Prefer a downloaded local copy of the task before requesting it from the server
        ZTCourseStudyBean.DataBean localZTCourseStudyBean = getLocalZTCourseStudyBean(taskId);
        // The local bean is wrapped in a new ZTCourseStudyBean so that the steps below match the
        // server branch.
        if (localZTCourseStudyBean != null) {
            ZTCourseStudyBean ztCourseStudyBean = new ZTCourseStudyBean();
            ztCourseStudyBean.setData(localZTCourseStudyBean);
            if (ztCourseStudyBean.getData() != null) {
                if (!TextUtils.isEmpty(params.coverUrl)) {
                    ImageLoader.getInstance().displayImage(iv_cover_bottom, params.coverUrl);
                } else {
                    iv_cover_bottom.setImageResource(R.drawable.ic_play_no);
                }
                if (!TextUtils.isEmpty(ztCourseStudyBean.getData().getMediaUri())) {
                    params.title = ztCourseStudyBean.getData().getTitle();
                    holder.setText(R.id.text_playing_title1,params.title);
                    // The second title line is written only for a non-empty subtitle, so an empty
                    // one leaves the previous text in place.
                    if (!TextUtils.isEmpty(params.subTitle)) {
                        holder.setText(R.id.text_playing_title2,"一"+params.subTitle);
                    }
                    // The player is stopped before its source is swapped and prepared. Speed is
                    // then reset to 1.0 for each new item, whatever speedLevel was before, and the
                    // RESUME status is posted so the bars redraw.
                    PlayerControlManager.getManager().getAliPlayer().stop();
                    urlSource.setUri(ztCourseStudyBean.getData().getMediaUri());
                    PlayerControlManager.getManager().getAliPlayer().setDataSource(urlSource);
                    PlayerControlManager.getManager().getAliPlayer().prepare();
                    params.speedLevel = 1.0f;
                    PlayerControlManager.getManager().getAliPlayer().setSpeed(params.speedLevel);
                    PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);

                } else {
                    ToastUtils.show("播放链接出错!");
                }
            }
            return;
        }

        // The network fallback fetches the task by id with the token and applies the same steps as
        // the local branch. This subscriber has no error override.
        XHttp.get(String.format(ZT_COURSE_DETAIL_STUDY,taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new NoTipRequestSubscriber<ZTCourseStudyBean>() {
                    @Override
                    protected void onSuccess(ZTCourseStudyBean bean) {
                        if (bean.getData() != null) {
                            if (!TextUtils.isEmpty(params.coverUrl)) {
                                ImageLoader.getInstance().displayImage(iv_cover_bottom, params.coverUrl);
                            } else {
                                iv_cover_bottom.setImageResource(R.drawable.ic_play_no);
                            }
                            if (!TextUtils.isEmpty(bean.getData().getMediaUri())) {
                                params.title = bean.getData().getTitle();
                                holder.setText(R.id.text_playing_title1,params.title);
                                if (!TextUtils.isEmpty(params.subTitle)) {
                                    holder.setText(R.id.text_playing_title2,"一"+params.subTitle);
                                }
                                PlayerControlManager.getManager().getAliPlayer().stop();
                                urlSource.setUri(bean.getData().getMediaUri());
                                PlayerControlManager.getManager().getAliPlayer().setDataSource(urlSource);
                                PlayerControlManager.getManager().getAliPlayer().prepare();
                                params.speedLevel = 1.0f;
                                PlayerControlManager.getManager().getAliPlayer().setSpeed(params.speedLevel);
                                PlayerControlManager.getManager().updatePlayerStatus(PlayStatus.RESUME);

                            } else {
                                ToastUtils.show("播放链接出错!");
                            }
                        }

                    }
                });
    }

    /**
     * Adopting the posted object keeps later clicks working on current state. The cover falls back
     * to ic_play_no, the button icon comes from playStatus, and showControl decides whether the
     * whole bar shows.
     */
    private void initData(PlayerControlParams params) {
        this.params = params;
        holder.setText(R.id.text_playing_title1,params.title);
        holder.setText(R.id.text_playing_title2,"一"+params.subTitle);
        holder.loadImage(R.id.iv_cover_bottom,params.coverUrl,R.drawable.ic_play_no);
        holder.setImageResource(R.id.img_out_play,params.playStatus.getRes());
        if (params.showControl){
            rootView.setVisibility(View.VISIBLE);
        }else {
            rootView.setVisibility(View.GONE);
        }

    }


    /**
     * MAIN thread mode makes these view updates run on the main thread even when the post came
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(PlayerControlParams params) {
        initData(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom divider shows only when the host is HomePageActivity, and this is rechecked
        // on every resume.
        holder.setVisible(R.id.bottom_divider,getActivity() instanceof HomePageActivity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
