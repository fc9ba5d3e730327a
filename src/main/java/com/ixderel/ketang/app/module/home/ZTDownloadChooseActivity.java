/*
 * Lets the user pick lessons of a course to download. setView binds the views and wires
 * pull-to-refresh, select-all, back and the download list button. loadData asks for the catalogue
 * of the "id" extra and wires the download button. Each setCourseCatelog call replaces the list,
 * clears all choices and builds a new adapter. Tapping download asks for study data for each
 * chosen item, and showData hands each answer to downLoadZt, which starts a DownloadManager task
 * for video or audio items that have none. Which items can be chosen depends on the
 * DownloadManager state for each item id. select_num and isAll are kept in step with the choices
 * by the click handlers.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseLoadPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseLoadViewer;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ZTDownloadChooseActivity extends BaseActivity implements ZTCourseLoadViewer {
    private SmartRefreshLayout refresh;
    @PresenterLifeCycle
    private ZTCourseLoadPresenter mPresenter = new ZTCourseLoadPresenter(this);
    private RecyclerView recycle;
    /**
     * Null until the first catalogue arrives. The select-all click and showData both use it, so
     * they need a catalogue loaded first.
     */
    private BaseQuickAdapter<ZTCourseCatelogBean.DataBean, BaseViewHolder> adapter;
    private List<ZTCourseCatelogBean.DataBean> list = new ArrayList<>();
    private String courseSetId;
    private ImageView iv_all;
    private View download_btn;
    /**
     * Number of chosen items shown in tv_num. The click handlers recount it by scanning list.
     */
    private int select_num = 0;
    /**
     * True while the select-all icon is on. The next iv_all click then clears choices instead of
     * setting them.
     */
    private boolean isAll = false;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_choose_zt);
        courseSetId = getIntent().getStringExtra("id");
        recycle = bindView(R.id.recycle);
        refresh = bindView(R.id.refresh);
        iv_all = bindView(R.id.iv_all);
        download_btn = bindView(R.id.text_download_btn);
        refresh.setEnableLoadmore(false);
        // Pull-to-refresh reloads the catalogue. setCourseCatelog then resets every choice and the
        // count.
        refresh.setOnRefreshListener(refreshLayout -> mPresenter.getCourseDetailCatelog(courseSetId));
        // Select-all toggle. Only items whose download state is NONE have their flag changed, so
        // items that already have a task keep their current flag; locked items are not chosen.
        iv_all.setOnClickListener(v -> {
            DownloadManager manager = DownloadManager.getDownloadManager(getApplicationContext());
            // Clearing branch: only items with no task are unchosen, yet select_num is reset to 0
            // regardless.
            if (isAll) {
                for (int i = 0; i < list.size(); i++) {
                    ZTCourseCatelogBean.DataBean dataBean = list.get(i);
                    int downloadVideosState = manager.getDownloadVideosState(dataBean.getId());
                    if (downloadVideosState == DownloadManager.NONE) {
                        dataBean.setChoose(false);
                    }
                }
                adapter.notifyDataSetChanged();
                iv_all.setImageResource(R.drawable.ic_no);
                select_num = 0;
                bindText(R.id.tv_num, "已选中" + 0 + "条");
            } else {
                // Setting branch: the count is rebuilt from every item, including those chosen
                // earlier. For example, 5 items with 2 already downloaded and 1 locked give 2
                // chosen, shown as 已选中2条.
                select_num = 0;
                for (int i = 0; i < list.size(); i++) {
                    ZTCourseCatelogBean.DataBean dataBean = list.get(i);
                    int downloadVideosState = manager.getDownloadVideosState(dataBean.getId());
                    if (downloadVideosState == DownloadManager.NONE && !"lock".equals(dataBean.getLearnStatus())) {
                        dataBean.setChoose(true);
                    }
                    if (dataBean.isChoose()) {
                        select_num++;
                    }
                }
                adapter.notifyDataSetChanged();
                iv_all.setImageResource(R.drawable.ic_select);
                bindText(R.id.tv_num, "已选中" + select_num + "条");
            }
            // Flipped after either branch, so repeated clicks alternate between selecting and
            // clearing.
            isAll = !isAll;
        });
        bindView(R.id.img_back, v -> {
            finish();
        });
        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the download list screen. It starts no download.
                startActivity(new Intent(getBaseContext(), ZTDownloadActivity.class));
            }
        });
    }

    @Override
    protected void loadData() {
        // Catalogue request. The answer arrives in setCourseCatelog.
        mPresenter.getCourseDetailCatelog(courseSetId);
        bindView(R.id.tv_down, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen, a toast is shown and no request is made.
                if (select_num == 0) {
                    ToastUtils.show("请选择至少一个文件进行下载");
                } else {
                    // One study data request is sent per chosen item. Each answer comes back
                    // through showData, which starts the download. The choices stay set
                    // afterwards.
                    for (int i = 0; i < list.size(); i++) {
                        ZTCourseCatelogBean.DataBean dataBean = list.get(i);
                        if (dataBean.isChoose()) {
                            mPresenter.getCourseStudy(list.get(i).getId());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setCourseCatelog(ZTCourseCatelogBean catelogBean) {
        // Called on every load, including the first one, which no pull started.
        refresh.finishRefresh();
        list.clear();
        // catelogBean.getData() must be non-null. The same list instance is then handed to the new
        // adapter.
        list.addAll(catelogBean.getData());
        // Every item starts unchosen after a catalogue load, and so do the count and select-all.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChoose(false);
        }
        select_num = 0;
        isAll = false;
        iv_all.setImageResource(R.drawable.ic_no);
        bindText(R.id.tv_num, "已选中" + 0 + "条");
        // A fresh adapter is built on each load, replacing the previous one and its click
        // listener.
        adapter = new BaseQuickAdapter<ZTCourseCatelogBean.DataBean, BaseViewHolder>(R.layout.item_course_load_catelog_zt, list) {
            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ZTCourseCatelogBean.DataBean item) {
                ImageView iv_select = helper.getView(R.id.iv_select);
                ImageView img_type_right = helper.getView(R.id.img_type_right);
                ImageView img_type_left = helper.getView(R.id.img_type_left);
                TextView text_type_content = helper.getView(R.id.text_type_content);
                TextView text_title = helper.getView(R.id.text_title);
                TextView text_type_downloadlabel = helper.getView(R.id.text_type_downloadlabel);
                View view_line = helper.getView(R.id.view_line);
                if (item.isChoose()) {
                    iv_select.setImageResource(R.drawable.ic_select);
                } else {
                    iv_select.setImageResource(R.drawable.ic_no);
                }
                // The divider is hidden only on the last row.
                if (list.size() - 1 == helper.getAdapterPosition()) {
                    view_line.setVisibility(View.GONE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                }
                text_title.setText(item.getTitle());
                // getType() must be non-null. Types other than "video" and "audio" show as 图文.
                if (item.getType().equals("video")) {
                    String time = "";
                    if (!TextUtils.isEmpty(item.getLength())) {
                        // length is in seconds. For example, 125 gives min 2 and sec 5, shown as
                        // "2:05", and 45 gives "0:45". A non-numeric value throws
                        // NumberFormatException.
                        int length = Integer.parseInt(item.getLength());
                        int min = length / 60;
                        int sec = length - (min * 60);
                        time = String.format("%d:%02d", min, sec);
                    }
                    // learnPercent is compared as text: "100" shows 已学完, and any other value is
                    // shown as a percent, for example "30" gives 已学30%.
                    if (null != item.getLearnPercent()) {
                        if ("100".equals(item.getLearnPercent())) {
                            text_type_content.setText("视频 | " + time + " | 已学完");
                        } else {
                            text_type_content.setText("视频 | " + time + " | 已学" + item.getLearnPercent() + "%");
                        }
                    } else {
                        text_type_content.setText("视频 | " + time);
                    }
                    img_type_left.setImageResource(R.drawable.ic_catelog_type_video_left_zt);
                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_video_zt);
                } else if (item.getType().equals("audio")) {
                    String time = "";
                    if (!TextUtils.isEmpty(item.getLength())) {
                        // Same seconds formatting as the video branch, for example 125 gives
                        // "2:05".
                        int length = Integer.parseInt(item.getLength());
                        int min = length / 60;
                        int sec = length - (min * 60);
                        time = String.format("%d:%02d", min, sec);
                    }
                    if (null != item.getLearnPercent()) {
                        if ("100".equals(item.getLearnPercent())) {
                            text_type_content.setText("音频 | " + time + " | 已学完");
                        } else {
                            text_type_content.setText("音频 | " + time + " | 已学" + item.getLearnPercent() + "%");
                        }
                    } else {
                        text_type_content.setText("音频 | " + time);
                    }
                    img_type_left.setImageResource(R.drawable.ic_catelog_type_audio_left_zt);
                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_audio_zt);
                } else {
                    text_type_content.setText("图文");
                    img_type_left.setImageResource(R.drawable.ic_catelog_type_html_left_zt);
                    img_type_right.setImageResource(R.drawable.ic_catelog_type_right_html_zt);
                }

                // The lock icon replaces the type icon on the right for locked items.
                if (!TextUtils.isEmpty(item.getLearnStatus()) && item.getLearnStatus().equals("lock")) {
                    img_type_right.setImageResource(R.drawable.ic_lesson_lock_zt);
                }

                DownloadManager downloadManager = DownloadManager.getDownloadManager(getApplicationContext());
                final int downloadVideosState = downloadManager.getDownloadVideosState(item.getId());
                // The label follows the DownloadManager state: PREPARE_DOWNLOAD shows 准备下载,
                // DOWNLOAD_ING shows 下载中, COMPLATE shows 已下载, and any other value shows no label.
                switch (downloadVideosState) {
                    case DownloadManager.DOWNLOAD_ING:
                        text_type_downloadlabel.setText("下载中");
                        break;
                    case DownloadManager.COMPLATE:
                        text_type_downloadlabel.setText("已下载");
                        break;
                    case DownloadManager.PREPARE_DOWNLOAD:
                        text_type_downloadlabel.setText("准备下载");
                        break;
                    default:
                        text_type_downloadlabel.setText("");
                        break;
                }
            }
        };

        // Tapping an item that already has a task, or a locked item, shows a toast and leaves its
        // choice unchanged. Otherwise the item is toggled and the count is rebuilt. isAll becomes
        // true only when every item is chosen: with 4 items of which 1 is locked, select_num peaks
        // at 3 and isAll stays false on this path.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ZTCourseCatelogBean.DataBean dataBean = list.get(position);
            DownloadManager downloadManager = DownloadManager.getDownloadManager(getApplicationContext());
            final int downloadVideosState = downloadManager.getDownloadVideosState(dataBean.getId());
            if (downloadVideosState != DownloadManager.NONE) {
                ToastUtils.show("下载任务已经存在");
                return;
            }
            if (!TextUtils.isEmpty(dataBean.getLearnStatus()) && dataBean.getLearnStatus().equals("lock")) {
                ToastUtils.show("暂未解锁");
            } else {
                dataBean.setChoose(!dataBean.isChoose());

                select_num = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChoose()) {
                        select_num++;
                    }
                }
                if (select_num == list.size()) {
                    iv_all.setImageResource(R.drawable.ic_select);
                    isAll = true;
                } else {
                    iv_all.setImageResource(R.drawable.ic_no);
                    isAll = false;
                }
                bindText(R.id.tv_num, "已选中" + select_num + "条");
            }
            // Runs in every branch, including the toast ones.
            adapter.notifyDataSetChanged();
        });

        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
    }

    @Override
    public void showData(ZTCourseStudyBean studyBean) {
        // A null bean is ignored. Otherwise the rows are refreshed so that the labels show new
        // states, and getData() must be non-null.
        if (null != studyBean) {
            adapter.notifyDataSetChanged();
            Log.e("select download", studyBean.getData().getMediaUri());
            // An item that already has a task is skipped, so a repeated answer for the same id
            // starts nothing.
            if (DownloadManager.getDownloadManager(getApplicationContext()).getDownloadVideosState(studyBean.getData().getId()) != DownloadManager.NONE) {
                Log.e("select download has ", studyBean.getData().getMediaUri());
                return;
            }
            downLoadZt(studyBean);
        }
    }

    /**
     * Copies the study data into a download bean and queues it with DownloadManager. downloadAudio
     * does the same thing.
     */
    protected void downloadVideo(ZTCourseStudyBean studyBean) {
        ZTCourseStudyDownloadBean studyDownloadBean = ZTCourseStudyDownloadBean.fork(studyBean.getData());
        DownloadManager.getDownloadManager(getApplication()).downloadAction(studyDownloadBean);

    }

    protected void downloadAudio(ZTCourseStudyBean studyBean) {
        ZTCourseStudyDownloadBean studyDownloadBean = ZTCourseStudyDownloadBean.fork(studyBean.getData());
        DownloadManager.getDownloadManager(getApplication()).downloadAction(studyDownloadBean);
    }

    /**
     * Starts a download only when the state is neither PREPARE_DOWNLOAD, DOWNLOAD_ING nor
     * COMPLATE, and only for "video" or "audio". Other types start nothing.
     */
    private void downLoadZt(ZTCourseStudyBean studyBean) {
        DownloadManager downloadManager = DownloadManager.getDownloadManager(getApplicationContext());
        final int downloadVideosState = downloadManager.getDownloadVideosState(studyBean.getData().getId());
        switch (downloadVideosState) {
            case DownloadManager.PREPARE_DOWNLOAD:
                ToastUtils.show("下载任务已经存在");
                break;
            case DownloadManager.DOWNLOAD_ING:
            case DownloadManager.COMPLATE:
                // DOWNLOAD_ING and COMPLATE only log. No new task is made.
                Log.d(getPackageName(), "任务已完成 ");
                break;
            default:
                // The type is compared as a constant first, so a null type starts nothing.
                if ("video".equals(studyBean.getData().getType())) {
                    downloadVideo(studyBean);
                }
                if ("audio".equals(studyBean.getData().getType())) {
                    downloadAudio(studyBean);
                }
                break;
        }
    }
}
