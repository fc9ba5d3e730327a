/*
 * Shows a course set's catalog as a list and routes taps: video entries open a video screen after
 * a permission request, audio entries go to the shared background player, and other entries open
 * an HTML screen. setView reads the course set id, cover and title from the arguments and wires
 * pull-to-refresh and the download button, and loadData and refresh ask the presenter for the
 * catalog. setCourseCatelog stores the bean, rebuilds the id list handed to the audio player,
 * refills the list, builds a new adapter and asks for the last-learned entry. setLastLearn turns
 * that entry into a resume bar with the same routing. Before a video or HTML screen opens, any
 * existing background player's position is reported through uploadTime and that player is stopped.
 */
package com.ixderel.ketang.app.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.source.UrlSource;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.module.control.PlayerControlParams;
import com.ixderel.ketang.app.module.home.bean.LocationAudioBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailLastLearnBean;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseCatelogPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseCatelogViewer;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.TipRequestSubscriber;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the viewer callbacks setCourseCatelog and setLastLearn; both callbacks and the click
 * handlers read and write the fields below.
 */
public class ZTCourseCatelogFragment extends BaseFragment implements ZTCourseCatelogViewer {

    /**
     * Requested through RxPermissions before any video screen opens; the video screen starts only
     * when the combined result is granted.
     */
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private RecyclerView recycle;
    private SmartRefreshLayout refresh;
    private LinearLayout ll_playing;
    private TextView text_playing_name;
    /**
     * Course set id from the "id" argument; sent with both presenter requests and to the download
     * screen.
     */
    private String courseSetId;
    /**
     * Cover URL from the "cover" argument; copied into courseImageUrl and given to the player
     * params as coverUrl for audio.
     */
    private String cover = "";
    private String title = "";
    /**
     * Compared against audio item ids in convert to pick the right-hand icon; equals with a null
     * taskId returns false, so a null value selects the other icon.
     */
    private String taskId;
    private String taskLenght = "";
    private String mediaUrl = "";
    private UrlSource urlSource;
    private String courseTitle = "";
    private String courseImageUrl = "";
    /**
     * Rebuilt on every setCourseCatelog call; the resume bar's click refreshes whichever adapter
     * is current at that moment.
     */
    private BaseQuickAdapter<ZTCourseCatelogBean.DataBean, BaseViewHolder> adapter;
    /**
     * Backing list of the adapter, which gets this same list object, so clear and addAll here
     * change what it shows; click positions index into it.
     */
    private List<ZTCourseCatelogBean.DataBean> list = new ArrayList<>();
    /**
     * Latest catalog response; passed whole to the video screen as the "bean" extra and used to
     * look up ids on audio row clicks.
     */
    private ZTCourseCatelogBean ztCourseCatelogBean;
    @PresenterLifeCycle
    private ZTCourseCatelogPresenter mPresenter = new ZTCourseCatelogPresenter(this);
    /**
     * Layout position of the last tapped unlocked row; -1 matches no row because layout positions
     * start at 0, so no row is highlighted.
     */
    private int clickPosition = -1;
    /**
     * Created in setView and released in onDestroyView, so each view gets its own player.
     */
    private AliPlayer aliyunVodPlayer;
    private int addPosition = 0;
    /**
     * One entry per catalog item of any type, in catalog order, holding only the id;
     * audio_position is an index into this list.
     */
    private List<LocationAudioBean> locationAudioBeans = new ArrayList<>();

    /**
     * Wraps the arguments bundle; setView later reads "id", "cover" and "courseTitle" from it, so
     * the bundle must not be null.
     */
    public static ZTCourseCatelogFragment getInstance(Bundle arguments) {
        ZTCourseCatelogFragment fragment = new ZTCourseCatelogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_course_catelog_zt;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // getArguments must be non-null here; a missing key gives null for that field, replacing
        // its empty default.
        courseSetId = getArguments().getString("id");
        cover = getArguments().getString("cover");
        courseTitle = getArguments().getString("courseTitle");
        courseImageUrl = cover;
        recycle = bindView(R.id.recycle);
        refresh = bindView(R.id.refresh);
        // Only pull-to-refresh is used, because the whole catalog arrives in one response.
        refresh.setEnableLoadmore(false);
        ll_playing = bindView(R.id.ll_playing);
        text_playing_name = bindView(R.id.text_playing_name);
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        // Refresh repeats the catalog request; setCourseCatelog calls finishRefresh to end the
        // spinner.
        refresh.setOnRefreshListener(refreshLayout -> {
            mPresenter.getCourseDetailCatelog(courseSetId);
        });
        // Opens the download chooser and passes the course set id under "id".
        bindView(R.id.ll_download_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转课程下载页面
                startActivity(new Intent(getActivity(), ZTDownloadChooseActivity.class).putExtra("id", courseSetId));
            }
        });
    }

    @Override
    protected void loadData() {
        // First load; setView has already filled courseSetId.
        mPresenter.getCourseDetailCatelog(courseSetId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setCourseCatelog(ZTCourseCatelogBean ztCourseCatelogBean) {
        // Cleared and refilled in place rather than replaced, so player params that were given
        // this list earlier see the new ids.
        locationAudioBeans.clear();
        // For a catalog of video A, audio B and text C this yields ids A, B, C, and a later tap on
        // audio B maps to audio_position 1.
        if (ztCourseCatelogBean.getData() != null && ztCourseCatelogBean.getData().size() != 0) {
            for (int i = 0; i < ztCourseCatelogBean.getData().size(); i++) {
                LocationAudioBean locationAudioBean = new LocationAudioBean();
                locationAudioBean.id = ztCourseCatelogBean.getData().get(i).getId();
                locationAudioBeans.add(locationAudioBean);
                Log.e("bbbb", ztCourseCatelogBean.getData().get(i).getId());
            }
        }

        this.ztCourseCatelogBean = ztCourseCatelogBean;
        // The last-learned request is sent only after ztCourseCatelogBean is stored, because the
        // resume bar's video branch passes that bean on.
        mPresenter.getCourseDetailLastLearn(courseSetId);
        refresh.finishRefresh();
        // Cleared even when data is null, so a response without data empties the list.
        list.clear();
        if (ztCourseCatelogBean.getData() != null) {
            list.addAll(ztCourseCatelogBean.getData());
        }
        // A new adapter is built on each catalog response; convert binds one row from the item
        // plus clickPosition, taskId and the stored download state.
        adapter = new BaseQuickAdapter<ZTCourseCatelogBean.DataBean, BaseViewHolder>(R.layout.item_course_catelog_zt, list) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ZTCourseCatelogBean.DataBean item) {
                ImageView img_right = holder.getView(R.id.img_type_right);
                ImageView img_left = holder.getView(R.id.img_type_left);
                TextView text_type = holder.getView(R.id.text_type_content);
                TextView text_title = holder.getView(R.id.text_title);
                TextView text_state = holder.getView(R.id.text_state_content);
                View view_line = holder.getView(R.id.view_line);
                // Hides the divider on the final row; with 5 items, position 4 has none.
                if ((list.size() - 1) == holder.getAdapterPosition()) {
                    view_line.setVisibility(View.GONE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                }
                // The download state is looked up by item id each time a row is bound.
                DownloadManager downloadManager=DownloadManager.getDownloadManager(getContext().getApplicationContext());
                int state=downloadManager.getDownloadVideosState(item.getId());
                int visible;
                // Only download state COMPLATE shows the state label. Every other value hides it.
                if (state==DownloadManager.COMPLATE){
                    visible=View.VISIBLE;
                }else {
                    visible=View.GONE;
                }
                text_state.setVisibility(visible);

                text_title.setText(item.getTitle());

                // getType must be non-null, or equals throws; any value other than "video" or
                // "audio" falls to the text branch.
                if (item.getType().equals("video")) {
                    String text = "";
                    if (!TextUtils.isEmpty(item.getLength())) {
                        // The length is read as seconds and must be numeric, or parseInt throws.
                        // 125 gives m=2, s=5 and the text "2:05"; 45 gives "0:45".
                        int length = Integer.parseInt(item.getLength());
                        int m = length / 60;
                        int s = length - m * 60;
                        text = String.format("%d:%02d", m, s);
                    }
                    // Only the exact string "100" shows the finished label; any other non-null
                    // value is shown as a percentage, so "40" becomes 40%; null shows only the
                    // type and duration.
                    if (item.getLearnPercent() != null) {
                        if ("100".equals(item.getLearnPercent())) {
                            text_type.setText("视频" + " | " + text + " | " + "已学完");
                        } else {
                            text_type.setText("视频" + " | " + text + " | " + "已学" + item.getLearnPercent() + "%");
                        }
                    } else {
                        text_type.setText("视频" + " | " + text);
                    }
                    img_left.setImageResource(R.drawable.ic_catelog_type_video_left_zt);
                    img_right.setVisibility(View.GONE);
                } else if (item.getType().equals("audio")) {
                    String text = "";
                    if (!TextUtils.isEmpty(item.getLength())) {
                        // Same seconds-to-m:ss conversion as the video branch, so the length must
                        // also be numeric here.
                        int length = Integer.parseInt(item.getLength());
                        int m = length / 60;
                        int s = length - m * 60;
                        text = String.format("%d:%02d", m, s);
                    }
                    if (item.getLearnPercent() != null) {
                        if ("100".equals(item.getLearnPercent())) {
                            text_type.setText("音频" + " | " + text + " | " + "已学完");
                        } else {
                            text_type.setText("音频" + " | " + text + " | " + "已学" + item.getLearnPercent() + "%");
                        }
                    } else {
                        text_type.setText("音频" + " | " + text);
                    }
                    img_left.setImageResource(R.drawable.ic_catelog_type_audio_left_zt);
                    img_right.setVisibility(View.VISIBLE);
                    // item.getId must be non-null; an id equal to taskId gets the audio icon, and
                    // every other audio row gets the other icon.
                    if (item.getId().equals(taskId)) {
                        img_right.setImageResource(R.drawable.ic_catelog_type_right_audio_zt);
                    } else {
                        img_right.setImageResource(R.drawable.ic_catelog_type_right_video_zt);
                    }
                } else {
                    // Text entries show no duration or progress.
                    text_type.setText("图文");
                    img_right.setVisibility(View.VISIBLE);
                    img_left.setImageResource(R.drawable.ic_catelog_type_html_left_zt);
                    img_right.setImageResource(R.drawable.ic_catelog_type_right_html_zt);
                }
                //加锁显示
                if (!TextUtils.isEmpty(item.getLearnStatus())) {
                    // Runs after the type branch, so a locked row's lock icon replaces the type
                    // icon; on video rows img_right is already hidden, so the lock does not show
                    // there.
                    if (item.getLearnStatus().equals("lock")) {
                        img_right.setImageResource(R.drawable.ic_lesson_lock_zt);
                    }
                }
                TextPaint tp = text_title.getPaint();
                // The tapped row takes priority over status and is shown blue and fake bold.
                // Otherwise "finish" dims the title through the 0x80 alpha byte of #80252831, and
                // any other status, or none, uses full opacity. Each branch resets fake bold
                // because rows are recycled.
                if (holder.getLayoutPosition() == clickPosition) {
                    text_title.setTextColor(Color.parseColor("#1A77C7"));
                    tp.setFakeBoldText(true);
                } else {
                    if (!TextUtils.isEmpty(item.getLearnStatus())) {
                        if (item.getLearnStatus().equals("finish")) {
                            text_title.setTextColor(Color.parseColor("#80252831"));
                            tp.setFakeBoldText(false);
                        } else {
                            text_title.setTextColor(Color.parseColor("#252831"));
                            tp.setFakeBoldText(false);
                        }
                    } else {
                        text_title.setTextColor(Color.parseColor("#252831"));
                        tp.setFakeBoldText(false);
                    }
                }
            }
        };
        // Locked rows only show a toast; other rows become the selected row and are routed by
        // type. The list is redrawn at the end in both cases.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZTCourseCatelogBean.DataBean item = list.get(position);
                if (!TextUtils.isEmpty(item.getLearnStatus()) && item.getLearnStatus().equals("lock")) {
                    ToastUtils.show("暂未解锁");
                } else {
                    // Stored before routing so the redraw at the end highlights this row.
                    clickPosition = position;
                    // Marks only the tapped bean as chosen: with position 2, beans 0, 1 and 3
                    // onward get false and bean 2 gets true.
                    int tempPosition = 0;
                    for (ZTCourseCatelogBean.DataBean bean : list) {
                        if (tempPosition == position) {
                            bean.setChoose(true);
                        } else {
                            bean.setChoose(false);
                        }
                        tempPosition++;
                    }
                    if (item.getType().equals("video")) {
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        // The activity opens only if every requested permission is granted;
                        // otherwise a toast asks for authorization.
                        rxPermissions.request(BASIC_PERMISSIONS)
                                .subscribeWith(new TipRequestSubscriber<Boolean>() {
                                    @Override
                                    protected void onSuccess(Boolean granted) {
                                        if (granted) {
                                            try {
                                                // When a background player exists, its progress is
                                                // reported and then it is stopped. upload_progress
                                                // is divided by 1000 and truncated, so 65400 sends
                                                // "65", together with the id at audio_position in
                                                // the player's list and the player's courseId.
                                                if (PlayerControlManager.getManager().getAliPlayer() != null) {
                                                    uploadTime("" + (int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000), PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get(PlayerControlManager.getManager().getPlayerControlParams().audio_position).id, PlayerControlManager.getManager().getPlayerControlParams().courseId);
                                                    PlayerControlManager.getManager().getAliPlayer().stop();
                                                }
                                                PlayerControlManager.getManager().openPlayer(false);

                                            } catch (Exception e) {
                                                // Any failure in the report or stop, such as an
                                                // audio_position outside the player's list, is
                                                // printed and ignored, so the video screen below
                                                // still opens.
                                                e.printStackTrace();
                                            }
                                            // The video screen receives the item id, the whole
                                            // catalog bean and the item's courseId.
                                            startActivity(new Intent(getActivity(), ZTCouseVideoActivity.class).putExtra("id", item.getId()).putExtra("bean", ZTCourseCatelogFragment.this.ztCourseCatelogBean).putExtra("courseId", item.getCourseId()));
                                        } else {
                                            ToastUtils.show("请先完成授权");
                                        }
                                    }
                                });
                    } else if (item.getType().equals("audio")) {
                        //跳到后台处理
                        PlayerControlParams params = PlayerControlManager.getManager().getPlayerControlParams();
                        // Gives the player this fragment's list object itself, not a copy.
                        params.locationAudioBeans = locationAudioBeans;
                        // There is no break: if two entries share the id, the last one sets
                        // audio_position, and with no match audio_position keeps its earlier
                        // value.
                        for (int i = 0; i < locationAudioBeans.size(); i++) {
                            if (locationAudioBeans.get(i).id.equals(ztCourseCatelogBean.getData().get(position).getId())) {
                                params.audio_position = i;
                            }
                        }
                        // The other params come from the tapped item and from the arguments read
                        // in setView.
                        params.courseId = ztCourseCatelogBean.getData().get(position).getCourseId();
                        params.coverUrl = cover;
                        params.is_open = false;
                        params.subTitle = courseTitle;
                        // The audio plays in the shared player, and no screen is started here.
                        PlayerControlManager.getManager().openPlayerControlAndUpdateParams(params);

                    } else {
                        // Text entries use the same report-and-stop step as video, without the
                        // permission request, then open the HTML screen with only the item id.
                        try {
                            if (PlayerControlManager.getManager().getAliPlayer() != null) {
                                uploadTime("" + (int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000), PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get(PlayerControlManager.getManager().getPlayerControlParams().audio_position).id, PlayerControlManager.getManager().getPlayerControlParams().courseId);
                                PlayerControlManager.getManager().getAliPlayer().stop();
                            }
                            PlayerControlManager.getManager().openPlayer(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(getActivity(), ZTCouseHtmlActivity.class).putExtra("id", item.getId()));
                    }
                }
                // This is the adapter passed to the listener, which is the one the listener was
                // set on.
                adapter.notifyDataSetChanged();
            }
        });
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
    }

    @Override
    public void setLastLearn(ZTCourseDetailLastLearnBean lastLearnBean) {
        if (lastLearnBean.getData() != null) {
            // If that entry is absent from the current list, the row highlight is cleared; if it
            // is present, or the list is empty, clickPosition stays unchanged.
            if (list != null && list.size() > 0) {
                boolean isHave = false;
                for (ZTCourseCatelogBean.DataBean bean : list) {
                    if (bean.getId().equals(lastLearnBean.getData().getId())) {
                        isHave = true;
                    }
                }
                if (!isHave) {
                    clickPosition = -1;
                }
            }

            ll_playing.setVisibility(View.VISIBLE);
            text_playing_name.setText(lastLearnBean.getData().getTitle());
            // Mirrors the row click routing for the last-learned entry, but skips the lock check
            // and does not change clickPosition or the chosen flags.
            ll_playing.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("CheckResult")
                @Override
                public void onClick(View v) {
                    // getType on the last-learned data must be non-null.
                    if (lastLearnBean.getData().getType().equals("video")) {
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        rxPermissions.request(BASIC_PERMISSIONS)
                                .subscribeWith(new TipRequestSubscriber<Boolean>() {
                                    @Override
                                    protected void onSuccess(Boolean granted) {
                                        if (granted) {
                                            try {
                                                if (PlayerControlManager.getManager().getAliPlayer() != null) {
                                                    uploadTime("" + (int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000), PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get(PlayerControlManager.getManager().getPlayerControlParams().audio_position).id, PlayerControlManager.getManager().getPlayerControlParams().courseId);
                                                    PlayerControlManager.getManager().getAliPlayer().stop();
                                                }
                                                PlayerControlManager.getManager().openPlayer(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // ztCourseCatelogBean is the field, read when the
                                            // permission result arrives.
                                            startActivity(new Intent(getActivity(), ZTCouseVideoActivity.class).putExtra("id", lastLearnBean.getData().getId()).putExtra("bean", ztCourseCatelogBean).putExtra("courseId", lastLearnBean.getData().getCourseId()));
                                        } else {
                                            ToastUtils.show("请先完成授权");
                                        }
                                    }
                                });
                    } else if (lastLearnBean.getData().getType().equals("audio")) {
                        PlayerControlParams params = PlayerControlManager.getManager().getPlayerControlParams();
                        params.locationAudioBeans = locationAudioBeans;
                        // The id is looked up among the current catalog ids; if the last-learned
                        // entry is not among them, audio_position keeps its earlier value.
                        for (int i = 0; i < locationAudioBeans.size(); i++) {
                            if (locationAudioBeans.get(i).id.equals(lastLearnBean.getData().getId())) {
                                params.audio_position = i;
                            }
                        }
                        params.courseId = lastLearnBean.getData().getCourseId();
                        params.coverUrl = cover;
                        params.is_open = false;
                        params.subTitle = courseTitle;
                        PlayerControlManager.getManager().openPlayerControlAndUpdateParams(params);
                    } else {
                        try {
                            if (PlayerControlManager.getManager().getAliPlayer() != null) {
                                uploadTime("" + (int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000), PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get(PlayerControlManager.getManager().getPlayerControlParams().audio_position).id, PlayerControlManager.getManager().getPlayerControlParams().courseId);
                                PlayerControlManager.getManager().getAliPlayer().stop();
                            }
                            PlayerControlManager.getManager().openPlayer(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startActivity(new Intent(getActivity(), ZTCouseHtmlActivity.class).putExtra("id", lastLearnBean.getData().getId()));
                    }
                    // Uses the adapter field, which holds the adapter from the most recent
                    // setCourseCatelog.
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // With no data the bar is hidden; any listener set earlier stays attached, but the
            // hidden bar cannot be tapped.
            ll_playing.setVisibility(View.GONE);
        }
    }

    /**
     * Reports a position with a GET on the relative path courseId/trigger/taskId, so course 7 and
     * task 12 give "7/trigger/12", with token, position, task and course as parameters. The
     * request runs asynchronously, success does nothing, and errors go to the subscriber's default
     * handling.
     */
    @SuppressLint("CheckResult")
    private void uploadTime(String lastLearnTime, String taskId, String courseId) {
        XHttp.get(String.format("%1$s/trigger/%2$s", courseId, taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("lastLearnTime", lastLearnTime)
                .params("taskId", taskId)
                .params("courseId", courseId)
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

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player created in setView; a new one is created the next time the view is
        // set up.
        aliyunVodPlayer.release();
    }

}
