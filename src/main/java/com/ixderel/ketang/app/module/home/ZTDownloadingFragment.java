/*
 * Lists the tasks that DownloadManager reports as still downloading, each row showing title,
 * percent progress and a start or pause icon picked from the manager's live state. The fragment
 * stays registered with EventBus for its whole lifetime and rebuilds the list on every
 * DownloadManager.UpdateMessage. Every button or row tap also ends with loadData, which replaces
 * both list and adapter. Stop pauses the manager's task and clear stops it and then removes the
 * downloading tasks. Tapping a paused row re-queues it and also fetches the task from the server
 * so that a fresh copy can be queued.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZTDownloadingFragment extends BaseFragment {
    private BaseQuickAdapter<ZTCourseStudyDownloadBean, BaseViewHolder> adapter;
    private RecyclerView recycle;
    private List<ZTCourseStudyDownloadBean> list = new ArrayList<>();
    private View clearTv, stopTv;

    /**
     * The given bundle becomes the fragment's arguments unchanged.
     */
    public static ZTDownloadingFragment getInstance(Bundle arguments) {
        ZTDownloadingFragment fragment = new ZTDownloadingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so update messages keep reloading the
        // list while the view may be hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because loadData replaces the adapter and touches the
     * RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(DownloadManager.UpdateMessage message) {
        loadData();
    }


    protected List<ZTCourseStudyDownloadBean> getDownloadTaskList() {
        // Uses the application context, which outlives the fragment; getContext() is still needed
        // first, so this runs only while the fragment is attached.
        return DownloadManager.getDownloadManager(getContext().getApplicationContext()).getDownloadingTaskList();
    }


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        recycle = bindView(R.id.recycle);
        clearTv = bindView(R.id.tv_download_clear);
        stopTv = bindView(R.id.tv_download_stop);
        stopTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadManager.getDownloadManager(getContext().getApplicationContext()).stopDownloadTask();
                loadData();
            }
        });
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping comes before removal, so the running task is halted before the
                // downloading entries are dropped, and then the list is reloaded to show what
                // remains.
                DownloadManager downloadManager = DownloadManager.getDownloadManager(getContext().getApplicationContext());
                downloadManager.stopDownloadTask();
                downloadManager.removeDownloadingTasks();
                loadData();
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_download_zt;
    }

    @Override
    protected void loadData() {
        // Each reload takes a new snapshot from the manager and wraps it in a new adapter, so rows
        // never update in place between reloads.
        list = getDownloadTaskList();
        adapter = new BaseQuickAdapter<ZTCourseStudyDownloadBean, BaseViewHolder>(R.layout.item_downloading_zt, list) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ZTCourseStudyDownloadBean bean) {
                TextView text_title = helper.getView(R.id.text_title);//标题
                TextView text_size = helper.getView(R.id.text_size);//下载进度百分比
                ImageView img_download = helper.getView(R.id.img_download);//下载
                ProgressBar progressbar = helper.getView(R.id.progressbar);
                ZTCourseStudyBean.DataBean bean1 = bean.getZtCourseStudyBean();
                text_title.setText(bean1.getTitle());
                // The stored progress serves both the label and the bar; a progress of 42 shows
                // "42%".
                text_size.setText(bean.getDownloadProgress() + "%");

                progressbar.setProgress(bean.getDownloadProgress());//进度条


                //根据任务的下载状态显示下载或暂停图标
                int downloadState = DownloadManager.getDownloadManager(ZTDownloadingFragment.this.getContext().getApplicationContext()).getDownloadVideosState(bean1.getId());
                // State is read live from the manager on every bind. Only DOWNLOAD_ING counts as
                // downloading and shows the pause icon.
                if (downloadState == DownloadManager.DOWNLOAD_ING) {
                    img_download.setImageResource(R.drawable.ic_download_stop_zt);
                } else {
                    img_download.setImageResource(R.drawable.ic_download_start_zt);
                }

            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position > list.size()) {
                    return;
                }
                // The bean is taken from the list snapshot the adapter was built from, so its
                // stored state can lag behind the manager's live state, which is checked next.
                ZTCourseStudyDownloadBean downloadBean = list.get(position);
                ZTCourseStudyBean.DataBean dataBean = downloadBean.getZtCourseStudyBean();
                DownloadManager downloadManager = DownloadManager.getDownloadManager(getContext().getApplicationContext());
                //根据任务的下载状态确定下载或暂停
                int downloadState = downloadManager.getDownloadVideosState(dataBean.getId());
                // DOWNLOAD_ING pauses. The stop call takes no id, so it acts on the manager's
                // current task.
                if (downloadState == DownloadManager.DOWNLOAD_ING) {
                    //暂停
                    downloadManager.stopDownloadTask();
                } else {
                    //下载
                    getCourseStudy(downloadManager, dataBean.getId());
                    // The stored bean is queued at once. getCourseStudy queues a freshly fetched
                    // bean too if its request succeeds and that task is not already downloading.
                    downloadManager.downloadAction(downloadBean);
                }
                // Rebuilds from the manager so the icon reflects the new state.
                loadData();
            }
        });

        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
    }

    /**
     * Requests course/task/<taskId> with the user's token; with taskId "17" the path is
     * course/task/17.
     */
    public void getCourseStudy(DownloadManager downloadManager, String taskId) {
        XHttp.get(String.format("course/task/%1$s", taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseStudyBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTCourseStudyBean result) {
                        // The check is repeated on the server copy because the stored bean was
                        // queued already before this response arrives.
                        if (downloadManager.getDownloadVideosState(result.getData().getId()) == DownloadManager.DOWNLOAD_ING) {
                            return;
                        }
                        // fork wraps the server data in a new download bean, which is then queued.
                        ZTCourseStudyDownloadBean bean = ZTCourseStudyDownloadBean.fork(result.getData());
                        downloadManager.downloadAction(bean);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base handler runs first, then a download-error toast is shown;
                        // nothing is queued from this request.
                        super.onError(e);
                        ToastUtils.show("下载视频出错");
                    }
                });
    }

}
