/*
 * Shows the downloaded and pending items of one course as a read-only list, with the selection and
 * download controls of the shared layout hidden. The course id and title arrive as intent extras.
 * loadData asks DownloadManager for that course's tasks, and setTaskList stores them in list and
 * builds a fresh adapter over the same list, so row binding, clicks and the audio playlist all
 * read one field. Tapping a video row opens ZTCouseCacheVideoActivity with the item serialized as
 * JSON. Tapping an audio row builds a playlist of every audio item in list, each with its local
 * file path, and hands it to PlayerControlManager.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.module.control.PlayerControlParams;
import com.ixderel.ketang.app.module.home.bean.LocationAudioBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ZTDownloadTaskListActivity extends BaseActivity {
    private BaseQuickAdapter<ZTCourseStudyDownloadBean, BaseViewHolder> adapter;
    private RecyclerView recycle;
    private SmartRefreshLayout refresh;
    /**
     * Replaced wholesale by setTaskList; the adapter, the click handler and initLocalAudioBeanList
     * all index into it, so it has to stay the same list the adapter shows.
     */
    private List<ZTCourseStudyDownloadBean> list = new ArrayList<>();

    private String courseId;
    private String courseTitle;

    private ImageView iv_all;
    private TextView tv_label;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_choose_zt);
        // getStringExtra returns null when an extra is absent, and courseId is later passed as is
        // to the download lookup.
        courseId = getIntent().getStringExtra("id");
        courseTitle = getIntent().getStringExtra("title");
        recycle = bindView(R.id.recycle);
        refresh = bindView(R.id.refresh);
        iv_all = bindView(R.id.iv_all);
        // This screen only views items, so the layout's download toolbar, download button and
        // title bar are hidden.
        bindView(R.id.ll_download_tool).setVisibility(View.GONE);
        bindView(R.id.text_download_btn).setVisibility(View.GONE);
        bindView(R.id.text_title).setVisibility(View.GONE);
        tv_label = bindView(R.id.tv_download_course_label);
        // Pull-to-refresh and load-more are both off, so the rows change only when setTaskList
        // runs again.
        refresh.setEnableLoadmore(false);
        refresh.setEnableRefresh(false);
        tv_label.setText(courseTitle);
        tv_label.setTextSize(16);
        tv_label.setTextColor(Color.parseColor("#333333"));
        bindView(R.id.img_back, view -> finish());

    }


    @Override
    protected void loadData() {
        setTaskList(DownloadManager.getDownloadManager(getApplicationContext()).getDownloadTaskListByCourseId(courseId));
    }

    /**
     * Each call builds a new adapter and layout manager rather than updating the old ones, so the
     * whole list is rebound from the given tasks.
     */
    public void setTaskList(List<ZTCourseStudyDownloadBean> list) {
        this.list = list;
        adapter = new BaseQuickAdapter<ZTCourseStudyDownloadBean, BaseViewHolder>(R.layout.item_course_load_catelog_zt, list) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ZTCourseStudyDownloadBean bean) {
                ImageView iv_select = helper.getView(R.id.iv_select);
                ImageView img_type_right = helper.getView(R.id.img_type_right);
                ImageView img_type_left = helper.getView(R.id.img_type_left);
                TextView text_type_content = helper.getView(R.id.text_type_content);//时间,内容
                TextView text_title = helper.getView(R.id.text_title);//标题
                TextView text_type_downloadlabel = helper.getView(R.id.text_type_downloadlabel);//状态
                View view_line = helper.getView(R.id.view_line);


                iv_select.setVisibility(View.GONE);

                // Compares the holder's position with the size of the outer list so that only the
                // last row loses its divider; with three items, position 2 hides it and positions
                // 0 and 1 show it.
                if (ZTDownloadTaskListActivity.this.list.size() - 1 == helper.getAdapterPosition()) {
                    view_line.setVisibility(View.GONE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                }

                ZTCourseStudyBean.DataBean dataBean = bean.getZtCourseStudyBean();
                text_title.setText(dataBean.getTitle());
                if (dataBean.getType().equals("video")) {
                    int time = 0;
                    String time_str = "";
                    // Length is read as whole seconds; a value that is not a number makes parseInt
                    // throw. A length of 125 gives 2 minutes and the text "2:5", while anything
                    // under 60, such as 45, leaves the duration empty.
                    if (!TextUtils.isEmpty(dataBean.getLength())) {
                        time = Integer.parseInt(dataBean.getLength());
                        if (time > 59) {
                            int minutes = time / 60;
                            time_str = minutes + ":" + (time - minutes * 60);
                        }
                    }
                    text_type_content.setText("视频 | " + time_str);

                    img_type_left.setImageResource(R.drawable.ic_catelog_type_video_left_zt);
                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_video_zt);
                } else if (dataBean.getType().equals("audio")) {
                    // Same duration rule as the video branch: a length of 600 shows "10:0".
                    int time = 0;
                    String time_str = "";
                    if (!TextUtils.isEmpty(dataBean.getLength())) {
                        time = Integer.parseInt(dataBean.getLength());
                        if (time > 59) {
                            int minutes = time / 60;
                            time_str = minutes + ":" + (time - minutes * 60);
                        }
                    }
                    text_type_content.setText("音频 | " + time_str);
                    img_type_left.setImageResource(R.drawable.ic_catelog_type_audio_left_zt);
                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_audio_zt);
                } else {
                    text_type_content.setText("图文");
                    img_type_left.setImageResource(R.drawable.ic_catelog_type_html_left_zt);
                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_html_zt);
                }

                // States PREPARE_DOWNLOAD, DOWNLOAD_ING and COMPLATE get a label. Any other state
                // shows an empty label.
                switch (bean.getDownloadState()) {
                    case DownloadManager.PREPARE_DOWNLOAD:
                        text_type_downloadlabel.setText("准备下载");
                        break;
                    case DownloadManager.DOWNLOAD_ING:
                        text_type_downloadlabel.setText("下载中");
                        break;
                    case DownloadManager.COMPLATE:
                        text_type_downloadlabel.setText("已下载");
                        break;
                    default:
                        text_type_downloadlabel.setText("");
                }
            }
        };

        // Position indexes the outer list. Video rows open the cached video screen with the id,
        // the item as JSON and its course id; audio rows start local playback; other types do
        // nothing.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ZTCourseStudyBean.DataBean dataBean = this.list.get(position).getZtCourseStudyBean();
            if ("video".equals(dataBean.getType())) {
                startActivity(new Intent(getActivity(), ZTCouseCacheVideoActivity.class)
                        .putExtra("id", dataBean.getId())
                        .putExtra("bean", JSON.toJSONString(dataBean))
                        .putExtra("courseId", dataBean.getCourseId()));
            } else if ("audio".equals(dataBean.getType())) {
                playAudio(dataBean);

            }
        });
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
    }

    //音频播放，根据本地条件
    private void playAudio(ZTCourseStudyBean.DataBean dataBean) {
        // Playback uses the shared PlayerControlParams from the manager, so the fields set here
        // overwrite whatever the previous player session left in it.
        List<LocationAudioBean> audioBeans = initLocalAudioBeanList();
        PlayerControlParams params = PlayerControlManager.getManager().getPlayerControlParams();
        params.locationAudioBeans = audioBeans;
        // Finds the tapped item in the audio-only playlist. If several entries share the id, the
        // last one wins; if none match, audio_position keeps its earlier value.
        for (int i = 0; i < audioBeans.size(); i++) {
            LocationAudioBean bean = audioBeans.get(i);
            if (bean.id.equals(dataBean.getId())) {
                params.audio_position = i;
            }
        }
        params.courseId = dataBean.getCourseId();
        // Local playback gets no cover image, and the course title becomes the player's subtitle.
        params.coverUrl = "";
        params.is_open = false;
        params.subTitle = courseTitle;
        PlayerControlManager.getManager().openPlayerControlAndUpdateParams(params);

    }

    /**
     * Builds the playlist in list order and skips every non-audio item, so a playlist index is not
     * a row index; with rows video, audio, audio, the second audio row is playlist index 1.
     */
    private List<LocationAudioBean> initLocalAudioBeanList() {
        List<LocationAudioBean> beanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ZTCourseStudyBean.DataBean dataBean = list.get(i).getZtCourseStudyBean();
            if ("audio".equals(dataBean.getType())) {
                LocationAudioBean bean = new LocationAudioBean();
                bean.id = dataBean.getId();
                bean.localMediaUri = getLocalAudioFilePath(dataBean.getId());
                beanList.add(bean);
            }
        }
        return beanList;

    }

    /**
     * The task id is handed to DownloadManager, which resolves the file path of that downloaded
     * audio.
     */
    protected String getLocalAudioFilePath(String taskID) {
        return DownloadManager.getDownloadManager(getApplicationContext()).getLocalAudioFilePath(taskID);
    }


}
