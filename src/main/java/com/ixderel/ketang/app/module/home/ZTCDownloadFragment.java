/*
 * Lists the courses that have downloaded material, as reported by DownloadManager, in a
 * RecyclerView. Each row shows the title, the cover and how many of the course's tasks are cached,
 * plus a delete icon. The delete icon asks for confirmation, removes the course through
 * DownloadManager and then calls loadData again, which fetches a fresh list and builds a new
 * adapter. Tapping a row's content area opens ZTDownloadTaskListActivity for that course's id and
 * title.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.yu.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZTCDownloadFragment extends BaseFragment {

    private RecyclerView recycle;
    private BaseQuickAdapter<ZTCourseDetailBean.DataBean, BaseViewHolder> adapter;
    /**
     * Replaced on every loadData; the item-click handler reads from this field, so positions match
     * the data of the adapter now on screen.
     */
    private List<ZTCourseDetailBean.DataBean> list = new ArrayList<>();

    public static ZTCDownloadFragment getInstance(Bundle bundle) {
        ZTCDownloadFragment fragment = new ZTCDownloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected List<ZTCourseDetailBean.DataBean> getDownloadCourseList() {
        return DownloadManager.getDownloadManager(getContext().getApplicationContext()).getDownloadCourseList();
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        recycle = bindView(R.id.recycle);
    }

    @Override
    protected void loadData() {
        // Runs again after each delete, so the removed course drops out and the cached counts are
        // recomputed.
        list = getDownloadCourseList();
        adapter = new BaseQuickAdapter<ZTCourseDetailBean.DataBean, BaseViewHolder>(R.layout.item_downloaded_zt, list) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ZTCourseDetailBean.DataBean t) {
                ImageView img = holder.getView(R.id.img_src);
                TextView text_content = holder.getView(R.id.text_content);
                TextView text_title = holder.getView(R.id.text_title);
                text_title.setText(t.getTitle());
                ImageLoader.getInstance().displayImage(img, t.getCover().getMiddle());
                // Queried each time a row binds; a null result is shown as 0 cached tasks.
                List<ZTCourseStudyDownloadBean> downloadTaskListByCourseId = DownloadManager.getDownloadManager(ZTCDownloadFragment.this.getContext().getApplicationContext()).getDownloadTaskListByCourseId(t.getId());
                // Example: 3 downloaded tasks for a course whose task number is "10" gives "已缓存
                // 3/10"; the task number is passed as-is through %s.
                text_content.setText(String.format("已缓存 %d/%s", null == downloadTaskListByCourseId ? 0 : downloadTaskListByCourseId.size(), t.getTaskNum()));
                holder.getView(R.id.iv_download_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this row's course; the listener is set again on every bind, so
                        // a recycled view always deletes the course it now shows.
                        showDeleteDialog(t.getId());
                    }
                });
            }

            // Only the content area of an item reacts to item clicks and long clicks.
            @Override
            protected void bindViewClickListener(BaseViewHolder baseViewHolder) {
                if (baseViewHolder == null) {
                    return;
                }
                // Listeners go on the ll_download_content view instead of the whole item view that
                // the base adapter would use.
                final View view = baseViewHolder.itemView.findViewById(R.id.ll_download_content);
                // Attached only if a listener is already set when the holder is created; here
                // setOnItemClickListener runs right after the adapter is built and before the
                // RecyclerView gets it.
                if (getOnItemClickListener() != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time, not bind time, so rows added or
                            // removed after binding do not shift it; NO_POSITION means the holder
                            // is no longer in the list.
                            int position = baseViewHolder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Header rows are subtracted so the position indexes the data list;
                            // this adapter adds no header, so the offset is 0.
                            position -= getHeaderLayoutCount();
                            setOnItemClick(v, position);
                        }
                    });
                }
                if (getOnItemLongClickListener() != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int position = baseViewHolder.getAdapterPosition();
                            if (position == RecyclerView.NO_POSITION) {
                                // Returning false leaves the long click unconsumed.
                                return false;
                            }
                            position -= getHeaderLayoutCount();
                            return setOnItemLongClick(v, position);
                        }
                    });
                }
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ZTDownloadTaskListActivity.class);
                // NEW_TASK is set on the intent before it is started from the fragment.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZTCourseDetailBean.DataBean dataBean = list.get(position);
                intent.putExtra("id", dataBean.getId());
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            }
        });
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
    }

    /**
     * AlertDialog.Builder.setView(int) needs API 21, hence the Lollipop target.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void showDeleteDialog(final String courseId) {
        new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_download_delete).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The course is deleted first and the list reloaded after, so the rebuilt list no
                // longer contains it.
                deleteDownloadCourse(courseId);
                dialog.dismiss();
                loadData();
            }
        }).create().show();
    }


    private void deleteDownloadCourse(String id) {
        DownloadManager.getDownloadManager(getContext().getApplicationContext()).removeDownloadCourse(id);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_download_ct;
    }
}
