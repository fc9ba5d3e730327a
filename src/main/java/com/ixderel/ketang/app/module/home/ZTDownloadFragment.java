/*
 * Fragment that lists download tasks of type MineCacheBean.TaskDataBean in a RecyclerView. list
 * starts empty, and no method of this class adds to it. Each row shows a title, a cover image
 * loaded with ImageLoader, a type label, a duration and a fixed size text. Tapping a row does
 * nothing. getInstance attaches the given bundle as the arguments, and getContentViewId supplies
 * the layout.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.ixderel.ketang.app.module.home.bean.MineCacheBean;
import com.yu.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZTDownloadFragment extends BaseFragment {
    private RecyclerView recycle;
    private List<MineCacheBean.TaskDataBean> list = new ArrayList<>();
    private BaseQuickAdapter<MineCacheBean.TaskDataBean, BaseViewHolder> adapter;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // loadData uses recycle, so this binding must have happened before it runs.
        recycle = bindView(R.id.recycle);
    }

    @Override
    protected void loadData() {
        // The adapter is bound to the same list instance, so items would have to be added to list
        // and then followed by a notify call to appear.
        adapter = new BaseQuickAdapter<MineCacheBean.TaskDataBean, BaseViewHolder>(R.layout.item_downloaded_zt, list) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, MineCacheBean.TaskDataBean item) {
                ImageView img_src = helper.getView(R.id.img_src);
                TextView text_content = helper.getView(R.id.text_content);
                TextView text_title = helper.getView(R.id.text_title);
                text_title.setText(item.getTitle());
                ImageLoader.getInstance().displayImage(img_src,item.getCoverUrl());
                String type_str = "";
                // Any type other than "audio" is labelled 视频. A null type throws here.
                if (item.getType().equals("audio")) {
                    type_str = "音频";
                } else {
                    type_str = "视频";
                }
                String time = "";
                if (!TextUtils.isEmpty(item.getLength())) {
                    // length is in seconds. For example, 61 gives "1:01" and 45 gives "0:45". A
                    // non-numeric value throws NumberFormatException.
                    int length = Integer.parseInt(item.getLength());
                    int min = length / 60;
                    int sec = length - (min * 60);
                    time = String.format("%d:%02d", min, sec);
                }
                // The size part is always "0.00M". For example, an audio item with length 61 shows
                // "音频 | 1:01 | 0.00M", and an empty length leaves the middle part blank.
                text_content.setText(type_str + " | " + time + " | 0.00M");
            }
        };
        // The listener body is empty, so taps have no effect.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
    }

    /**
     * Stores the bundle as arguments. This class never reads them.
     */
    public static ZTDownloadFragment getInstance(Bundle bundle) {
        ZTDownloadFragment fragment = new ZTDownloadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_download_zt;
    }
}
