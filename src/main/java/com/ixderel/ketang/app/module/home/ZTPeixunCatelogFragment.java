/*
 * Shows one training item's catalogue as a two-level list, where top-level entries are courses
 * (each with a collapsible list of video, audio or page tasks) or exams. loadData and
 * pull-to-refresh ask the presenter for the catalogue. setPeixunCatelog then rebuilds the audio
 * playlist, stores the catalogue, requests the last-learned record and rebuilds the adapters, and
 * setLastLearn fills the "continue" bar. Tapping a task routes on its type: video and page tasks
 * report and stop the shared player before opening an activity, while audio tasks hand the
 * playlist to PlayerControlManager. taskId is shared by every row so the chosen task is drawn
 * highlighted after each notifyDataSetChanged.
 */
package com.ixderel.ketang.app.module.home;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.module.control.PlayerControlParams;
import com.ixderel.ketang.app.module.home.bean.LocationAudioBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunDetailLastLearnBean;
import com.ixderel.ketang.app.module.home.presenter.ZTPeixunCatelogPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTPeixunCatelogViewer;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SetTextI18n")
public class ZTPeixunCatelogFragment extends BaseFragment implements ZTPeixunCatelogViewer {
    /**
     * Built at field initialisation with this fragment as its viewer, so the presenter exists
     * before setView or loadData run.
     */
    @PresenterLifeCycle
    private ZTPeixunCatelogPresenter mPresenter = new ZTPeixunCatelogPresenter(this);

    private RecyclerView recycle;
    private SmartRefreshLayout refresh;
    /**
     * Catalogue key read from the "id" argument; it is sent to both presenter requests, and
     * setLastLearn also compares task ids against it.
     */
    private String id;
    /**
     * Large cover URL of the course whose audio task was last tapped; it keeps its old value when
     * that course has no cover, and the continue bar reuses it.
     */
    private String cover = "";
    /**
     * Id of the task last tapped in the list or the continue bar; rows whose id equals it get the
     * highlighted title, and audio rows pick their right-hand icon by it.
     */
    private String taskId = "";
    /**
     * Set to the tapped task's course id on a list tap, and to the matching entry's id in
     * setLastLearn.
     */
    private String courseSetId = "";
    private String taskLength = "";
    private BaseQuickAdapter<ZTPeixunCatelogBean.DataBean, BaseViewHolder> parentAdapter;
    private List<ZTPeixunCatelogBean.DataBean> list = new ArrayList<>();
    /**
     * Entry and task indexes of the last match found by the searches in the click handler and
     * setLastLearn; -1 until a search matches.
     */
    private int clickCoursePosition = -1;
    private int clickTaskPosition = -1;
    private String mediaUrl = "";
    private long lastLength = 0;
    private String path = "";

    /**
     * Last catalogue received, null until the first response; setLastLearn walks it and the video
     * activity receives it as the "bean" extra.
     */
    private ZTPeixunCatelogBean ztPeixunCatelogBean;
    private TextView text_playing_name;
    private LinearLayout ll_playing;
    private String title = "";
    private String courseTitle = "";
    private String courseImageUrl = "";
    /**
     * Ids of every audio task in catalogue order across all courses; an index into this list is
     * what PlayerControlParams.audio_position means.
     */
    private List<LocationAudioBean> locationAudioBeans = new ArrayList<>();

    /**
     * The bundle must carry "id", because setView reads it straight from getArguments().
     */
    public static ZTPeixunCatelogFragment getInstance(Bundle bundle) {
        ZTPeixunCatelogFragment fragment = new ZTPeixunCatelogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // getArguments() is null when no bundle was set, so the fragment has to be created through
        // getInstance.
        id = getArguments().getString("id");
        recycle = bindView(R.id.recycle);
        refresh = bindView(R.id.refresh);
        // Only pull-to-refresh is enabled; it re-requests the whole catalogue, and
        // setPeixunCatelog ends the refresh animation.
        refresh.setEnableLoadmore(false);
        text_playing_name = bindView(R.id.text_playing_name);
        ll_playing = bindView(R.id.ll_playing);
        refresh.setOnRefreshListener(refreshLayout -> {
            mPresenter.getPeixunDetailCatelog(id);
        });
    }

    @Override
    protected void loadData() {
        // First catalogue request; the same call backs pull-to-refresh.
        mPresenter.getPeixunDetailCatelog(id);
    }

    /**
     * A null bean changes nothing, and any earlier list and adapter stay on screen.
     */
    @Override
    public void setPeixunCatelog(ZTPeixunCatelogBean bean) {
        if (bean != null) {
            // Rebuilds the playlist from scratch on each response. For example, course A with
            // tasks [video v1, audio a1] followed by course B with [audio b1] gives [a1, b1], so
            // b1 plays at position 1.
            locationAudioBeans.clear();
            for (int i = 0; i < bean.getData().size(); i++) {
                if (bean.getData().get(i).getCourseTasks() != null && bean.getData().get(i).getCourseTasks().size() != 0) {
                    for (int j = 0; j < bean.getData().get(i).getCourseTasks().size(); j++) {
                        if (bean.getData().get(i).getCourseTasks().get(j).getType().equals("audio")) {
                            LocationAudioBean audioBean = new LocationAudioBean();
                            audioBean.id = bean.getData().get(i).getCourseTasks().get(j).getId();
                            locationAudioBeans.add(audioBean);
                            Log.e("aaaa", bean.getData().get(i).getCourseTasks().get(j).getId());
                        }
                    }
                }
            }
            // The catalogue is stored before the last-learned request goes out, because
            // setLastLearn iterates it when the answer arrives.
            ztPeixunCatelogBean = bean;
            mPresenter.getPeixunDetailLastLearn(id);
            refresh.finishRefresh();
            // The backing list is refilled in place and a new adapter is built around it on every
            // response, rather than notifying the old adapter.
            list.clear();
            list.addAll(bean.getData());
            parentAdapter = new BaseQuickAdapter<ZTPeixunCatelogBean.DataBean, BaseViewHolder>(R.layout.item_lesson_catelog_zt, list) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, ZTPeixunCatelogBean.DataBean item) {
                    TextView text_title = helper.getView(R.id.text_title);
                    TextView text_count = helper.getView(R.id.text_count);
                    ImageView img_src = helper.getView(R.id.img_src);
                    ImageView img_lesson_arrow_zt = helper.getView(R.id.img_lesson_arrow_zt);
                    RecyclerView recycle_lesson_item = helper.getView(R.id.recycle_lesson_item);
                    LinearLayout ll_lesson_title = helper.getView(R.id.ll_lesson_title);
                    // Entries without a cover show the default type icon.
                    if (item.getCover() != null) {
                        ImageLoader.getInstance().displayImage(img_src, item.getCover().getLarge());
                    } else {
                        img_src.setImageResource(R.drawable.ic_home_type);
                    }
                    // Course entries show a title, a progress count and a nested task list; exam
                    // entries show a name and a time window. Other target types get no text set
                    // here.
                    if (item.getTargetType().equals("course")) {
                        text_title.setText(item.getTitle());
                        // Shows finished tasks over total tasks, for example "已学3/10期".
                        text_count.setText("已学" + item.getCourseFinishTaskNum() + "/" + item.getCourseTaskNum() + "期");
                        img_lesson_arrow_zt.setImageResource(R.drawable.ic_lesson_arrow_down_zt);
                        // Expanded state lives only in the nested list's visibility. The arrow
                        // points down while the list is shown and up while it is collapsed.
                        ll_lesson_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(recycle_lesson_item.getVisibility()==View.VISIBLE){
                                    recycle_lesson_item.setVisibility(View.GONE);
                                    img_lesson_arrow_zt.setImageResource(R.drawable.ic_lesson_arrow_up_zt);
                                }else{
                                    recycle_lesson_item.setVisibility(View.VISIBLE);
                                    img_lesson_arrow_zt.setImageResource(R.drawable.ic_lesson_arrow_down_zt);
                                }
                            }
                        });
                        // The nested adapter works directly on the course's task list, so click
                        // positions index that same list.
                        BaseQuickAdapter<ZTPeixunCatelogBean.DataBean.CourseTasksBean, BaseViewHolder> adapter = new BaseQuickAdapter<ZTPeixunCatelogBean.DataBean.CourseTasksBean, BaseViewHolder>(R.layout.item_lesson_catelog_item_zt, item.getCourseTasks()) {
                            @Override
                            protected void convert(@NonNull BaseViewHolder helper, ZTPeixunCatelogBean.DataBean.CourseTasksBean bean_item) {
                                ImageView img_type_right = helper.getView(R.id.img_type_right);
                                ImageView img_type_left = helper.getView(R.id.img_type_left);
                                TextView text_type_content = helper.getView(R.id.text_type_content);
                                TextView tv_title = helper.getView(R.id.text_title);
                                View view = helper.getView(R.id.view_line);
                                // Hides the divider under the last task only: with 4 tasks, the
                                // row at adapter position 3 loses its line.
                                if(item.getCourseTasks().size()-1==helper.getAdapterPosition()){
                                    view.setVisibility(View.GONE);
                                }else{
                                    view.setVisibility(View.VISIBLE);
                                }
                                tv_title.setText(bean_item.getTitle());
                                // Video rows show type, duration and progress. A learnPercent of
                                // exactly "100" reads as finished; any other non-null value is
                                // shown with a percent sign.
                                if (bean_item.getType().equals("video")) {
                                    String sec="";
                                    if(!TextUtils.isEmpty(bean_item.getLength())){
                                        // Lengths are whole seconds, shown as minutes and
                                        // seconds, so 125 gives "2:05" and 45 gives "0:45". An
                                        // empty length leaves sec empty, and a non-numeric length
                                        // throws NumberFormatException.
                                        int length = Integer.parseInt(bean_item.getLength());
                                        int min = length / 60;
                                        int sec1 = length - (min * 60);
                                        sec = String.format("%d:%02d", min, sec1);
                                    }
                                    if(bean_item.getLearnPercent()!=null){
                                        if("100".equals(bean_item.getLearnPercent())){
                                            text_type_content.setText("视频" + " | " + sec + " | "+"已学完");
                                        }else{
                                            text_type_content.setText("视频" + " | " + sec + " | " +"已学"+bean_item.getLearnPercent()+"%");
                                        }
                                    }else{
                                        text_type_content.setText("视频" + " | " + sec);
                                    }
                                    img_type_left.setImageResource(R.drawable.ic_catelog_type_video_left_zt);
                                    img_type_right.setVisibility(View.GONE);
                                } else if (bean_item.getType().equals("audio")) {
                                    // Same minutes:seconds formatting and progress text as video
                                    // rows, but audio rows also keep a right-hand icon.
                                    String sec="";
                                    if(!TextUtils.isEmpty(bean_item.getLength())){
                                        int length = Integer.parseInt(bean_item.getLength());
                                        int min = length / 60;
                                        int sec1 = length - (min * 60);
                                        sec = String.format("%d:%02d", min, sec1);
                                    }
                                    if(bean_item.getLearnPercent()!=null){
                                        if("100".equals(bean_item.getLearnPercent())){
                                            text_type_content.setText("音频" + " | " + sec + " | "+"已学完");
                                        }else{
                                            text_type_content.setText("音频" + " | " + sec + " | " +"已学"+bean_item.getLearnPercent()+"%");
                                        }
                                    }else{
                                        text_type_content.setText("音频" + " | " + sec);
                                    }
                                    img_type_right.setVisibility(View.VISIBLE);
                                    img_type_left.setImageResource(R.drawable.ic_catelog_type_audio_left_zt);
                                    // The right icon marks whether this audio task is the current
                                    // one (taskId), using a different drawable for the playing
                                    // row.
                                    if (!bean_item.getId().equals(taskId)) {
                                        img_type_right.setImageResource(R.drawable.ic_catelog_type_right_video_zt);
                                    } else {
                                        img_type_right.setImageResource(R.drawable.ic_catelog_type_right_audio_zt);
                                    }
                                } else {
                                    // Every type other than video and audio is treated as a page
                                    // task.
                                    text_type_content.setText("图文");
                                    img_type_right.setVisibility(View.VISIBLE);
                                    img_type_left.setImageResource(R.drawable.ic_catelog_type_html_left_zt);
                                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_html_zt);
                                }

                                // A locked task swaps its right icon for a lock. Video rows hide
                                // that icon, so the lock only shows on audio and page rows.
                                if (!TextUtils.isEmpty(bean_item.getLearnStatus()) && bean_item.getLearnStatus().equals("lock")) {
                                    img_type_right.setImageResource(R.drawable.ic_lesson_lock_zt);
                                }
                                // Title style priority is current task, then finished, then
                                // default. Bold is set explicitly in every branch because recycled
                                // rows keep the paint state from their last binding.
                                TextPaint tp = tv_title.getPaint();
                                if (bean_item.getId().equals(taskId)) {
                                    tv_title.setTextColor(Color.parseColor("#1A77C7"));
                                    tp.setFakeBoldText(true);
                                } else if (!TextUtils.isEmpty(bean_item.getLearnStatus()) && bean_item.getLearnStatus().equals("finish")) {
                                    tv_title.setTextColor(Color.parseColor("#80252831"));
                                    tp.setFakeBoldText(false);
                                } else {
                                    tv_title.setTextColor(Color.parseColor("#252831"));
                                    tp.setFakeBoldText(false);
                                }
                            }
                        };
                        // item is the course entry captured when this row was bound, and position
                        // indexes its task list.
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                ZTPeixunCatelogBean.DataBean.CourseTasksBean bean_item = item.getCourseTasks().get(position);
                                // Taps on locked tasks do nothing except the redraw at the end.
                                if (TextUtils.isEmpty(bean_item.getLearnStatus()) || !bean_item.getLearnStatus().equals("lock")) {
                                    taskId = bean_item.getId();
                                    courseSetId = bean_item.getCourseId();
                                    // Finds the tapped task's indexes. p0 counts every entry,
                                    // exams included, and p1 counts within one course; the last
                                    // match wins. With entries [exam, course(t1, t2)], tapping t2
                                    // gives course position 1 and task position 1.
                                    int p0 = 0;
                                    for (ZTPeixunCatelogBean.DataBean data : ztPeixunCatelogBean.getData()) {
                                        if (data.getTargetType().equals("course") && data.getCourseTasks() != null) {
                                            int p1 = 0;
                                            for (ZTPeixunCatelogBean.DataBean.CourseTasksBean course_item : data.getCourseTasks()) {
                                                if (course_item.getId().equals(bean_item.getId())) {
                                                    clickTaskPosition = p1;
                                                    clickCoursePosition = p0;
                                                }
                                                p1++;
                                            }
                                        }
                                        p0++;
                                    }
                                    // Before a video opens, any running player reports its current
                                    // audio's progress and is stopped, and the player control is
                                    // closed with openPlayer(false). The progress is in
                                    // milliseconds, so 95400 is sent as "95". Any exception here
                                    // is printed and the activity still opens.
                                    if (bean_item.getType().equals("video")) {
                                        try {
                                            if (PlayerControlManager.getManager().getAliPlayer() != null) {
                                                uploadTime((int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000) + "",
                                                        PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get(PlayerControlManager.getManager().getPlayerControlParams().audio_position).id,
                                                        PlayerControlManager.getManager().getPlayerControlParams().courseId);
                                                PlayerControlManager.getManager().getAliPlayer().stop();
                                            }
                                            PlayerControlManager.getManager().openPlayer(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Request code 1; the result is handled by resultCode in
                                        // onActivityResult.
                                        startActivityForResult(new Intent(getActivity(), ZTPeixunVideoActivity.class)
                                                .putExtra("id", bean_item.getId()).putExtra("bean", ztPeixunCatelogBean).putExtra("courseId", item.getId()), 1);
                                    } else if (bean_item.getType().equals("audio")) {
                                        //音频播放
                                        if (item.getCover() != null) {
                                            cover = item.getCover().getLarge();
                                        }
                                        PlayerControlParams params = PlayerControlManager.getManager().getPlayerControlParams();
                                        params.locationAudioBeans = locationAudioBeans;
                                        // audio_position changes only when the task id is in the
                                        // playlist; otherwise it keeps its previous value.
                                        for (int j = 0; j < locationAudioBeans.size(); j++) {
                                            if (locationAudioBeans.get(j).id.equals(bean_item.getId())) {
                                                params.audio_position = j;
                                            }
                                        }
                                        params.courseId = bean_item.getCourseId();
                                        params.coverUrl = cover;
                                        params.is_open = false;
                                        params.subTitle = item.getTitle();
                                        PlayerControlManager.getManager().openPlayerControlAndUpdateParams(params);
                                    } else {
                                        try {
                                            if (PlayerControlManager.getManager().getAliPlayer() != null) {
                                                uploadTime((int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000) + "",
                                                        PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get(PlayerControlManager.getManager().getPlayerControlParams().audio_position).id,
                                                        PlayerControlManager.getManager().getPlayerControlParams().courseId);
                                                PlayerControlManager.getManager().getAliPlayer().stop();
                                            }
                                            PlayerControlManager.getManager().openPlayer(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        startActivityForResult(new Intent(getActivity(), ZTCouseHtmlActivity.class).putExtra("id", bean_item.getId()), 1);
                                    }
                                }
                                // Redraws all rows so the highlight follows the new taskId; this
                                // also runs for locked taps.
                                parentAdapter.notifyDataSetChanged();
                            }
                        });
                        // The nested list gets a fresh layout manager and adapter each time the
                        // course row is bound.
                        recycle_lesson_item.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recycle_lesson_item.setAdapter(adapter);
                    } else if (item.getTargetType().equals("exam")) {
                        text_title.setText(item.getName());
                        // Exam times are sent in seconds, so "000" is appended to make
                        // milliseconds: "1700000000" becomes "1700000000000". A null time becomes
                        // "null000", which fails to parse and shows as an empty string.
                        text_count.setText(msToDateAccurate(item.getStartTime() + "000") + " 至 " + msToDateAccurate(item.getEndTime() + "000"));
                        img_lesson_arrow_zt.setImageResource(R.drawable.ic_lesson_arrow_right_zt);
                    }
                }
            };
            // Only exam entries react to a row tap. Course rows are driven by their title toggle
            // and their nested list.
            parentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    ZTPeixunCatelogBean.DataBean data = list.get(position);
                    if (data.getTargetType().equals("exam")) {
                        //考试
                        if (data.getResult() != null) {
                            // An exam with a result and more than zero resits left opens the exam
                            // again. One with a result and no resits opens the result page, and
                            // one with no result opens the exam.
                            if (!TextUtils.isEmpty(data.getRealResitTimes()) && Integer.parseInt(data.getRealResitTimes()) > 0) {
                                startActivityForResult(new Intent(getActivity(), ZTPeixunExamActivity.class).putExtra("id", data.getTargetId()), 1);
                            } else {
                                startActivityForResult(new Intent(getActivity(), ZTExamResultActivity.class).putExtra("id", data.getResult().getId()), 1);
                            }
                        } else {
                            startActivityForResult(new Intent(getActivity(), ZTPeixunExamActivity.class).putExtra("id", data.getTargetId()), 1);
                        }
                    }
                }
            });
            recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycle.setAdapter(parentAdapter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to resultCode 1 from any child activity by asking the host to reload its detail
        // data. The cast requires the host to be a ZTPeixunDetailActivity, or it throws
        // ClassCastException.
        if (resultCode == 1) {
            ZTPeixunDetailActivity activity = (ZTPeixunDetailActivity) getActivity();
            activity.mPresenter.getPeixunDetailFragment(activity.id);
        }
    }

    //上传播放时间
    @SuppressLint("CheckResult")
    private void uploadTime(String position, String taskId, String id) {
        XHttp.get(String.format("%1$s/trigger/%2$s", id, taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("lastLearnTime", position)
                .params("taskId", taskId)
                .params("courseId", id)
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onSuccess(Object result) {
                    }
                });
    }


    @Override
    public void setLastLearn(ZTPeixunDetailLastLearnBean bean) {
        if (bean.getData() != null) {
            int p0 = 0;
            for (ZTPeixunCatelogBean.DataBean data : ztPeixunCatelogBean.getData()) {
                if (data.getTargetType().equals("course") && data.getCourseTasks() != null) {
                    int p1 = 0;
                    for (ZTPeixunCatelogBean.DataBean.CourseTasksBean course_item : data.getCourseTasks()) {
                        if (course_item.getId().equals(id)) {
                            clickTaskPosition = p1;
                            clickCoursePosition = p0;
                            courseSetId = data.getId();
                        }
                        p1++;
                    }
                }
                p0++;
            }
            // The bar shows the last-learned task's title, and tapping it opens that task by type,
            // without the lock check the list applies.
            ll_playing.setVisibility(View.VISIBLE);
            text_playing_name.setText(bean.getData().getTitle());
            ll_playing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting taskId first makes the redraw at the end highlight this task in the
                    // list.
                    taskId = bean.getData().getId();
                    if (bean.getData().getType().equals("video")) {
                        startActivity(new Intent(getActivity(), ZTPeixunVideoActivity.class)
                                .putExtra("id", bean.getData().getId()).putExtra("bean", ztPeixunCatelogBean)
                                .putExtra("courseId", bean.getData().getCourseId()));
                    } else if (bean.getData().getType().equals("audio")) {
                        // Unlike a list tap, this starts from a new parameter object rather than
                        // the manager's current one.
                        PlayerControlParams params = new PlayerControlParams();
                        //音频播放
                        params.locationAudioBeans = locationAudioBeans;
                        for (int j = 0; j < locationAudioBeans.size(); j++) {
                            if (locationAudioBeans.get(j).id.equals(bean.getData().getId())) {
                                params.audio_position = j;
                            }
                        }
                        // The subtitle comes from the entry whose targetId equals the task's
                        // course id. When none matches, it keeps the new object's default.
                        if(ztPeixunCatelogBean!=null&&ztPeixunCatelogBean.getData()!=null&&ztPeixunCatelogBean.getData().size()!=0){
                            for (int i_course=0;i_course<ztPeixunCatelogBean.getData().size();i_course++){
                                if(bean.getData().getCourseId().equals(ztPeixunCatelogBean.getData().get(i_course).getTargetId())){
                                    params.subTitle=ztPeixunCatelogBean.getData().get(i_course).getTitle();
                                }
                            }
                        }
                        params.courseId = bean.getData().getCourseId();
                        // cover holds whatever the last audio tap in the list stored, or "" if
                        // there was none.
                        params.coverUrl = cover;
                        params.is_open = false;
                        PlayerControlManager.getManager().openPlayerControlAndUpdateParams(params);
                    } else {
                        startActivity(new Intent(getActivity(), ZTCouseHtmlActivity.class).putExtra("id", bean.getData().getId()));
                    }
                    parentAdapter.notifyDataSetChanged();
                }
            });
        } else {
            ll_playing.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_peixun_catelog_zt;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Formats epoch milliseconds as month, day, hour and minute in the default time zone. A new
     * formatter is made per call, and any parse failure, null included, returns "".
     */
    public static String msToDateAccurate(String msTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");
        Calendar now = Calendar.getInstance();
        try {
            now.setTimeInMillis(Long.parseLong(msTime));
            return formatter.format(now.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 文件拷贝
     *
     * @param oldPath$Name String 原文件路径+文件名 如：data/user/0/com.test/files/abc.txt
     * @param newPath$Name String 复制后路径+文件名 如：data/user/0/com.test/cache/abc.txt
     * @return <code>true</code> if and only if the file was copied;
     * <code>false</code> otherwise
     */
    public boolean copyFile(String oldPath$Name, String newPath$Name) {
        // Returns false with a log line when the source is missing, is not a regular file or
        // cannot be read. Otherwise it copies in 1 KB chunks, replacing any existing destination,
        // and returns false on any exception.
        try {
            File oldFile = new File(oldPath$Name);
            if (!oldFile.exists()) {
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(oldPath$Name);    //读入原文件
            FileOutputStream fileOutputStream = new FileOutputStream(newPath$Name);
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // Returns false both for a missing file and for any exception, such as the
        // NullPointerException from new File(null).
        try {
            if (!new File(strFile).exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
