/*
 * Shows the points ranking of one course. loadData reads the course id from the arguments and asks
 * LessonIntegralPresenter for the rank data. The presenter's result arrives in setData, which
 * builds a list adapter over the returned entries. Ranks follow list order, and the signed-in
 * user's row is highlighted.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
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
import com.ixderel.ketang.app.module.home.bean.LessonIntegralBean;
import com.ixderel.ketang.app.module.home.presenter.LessonIntegralPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonIntegralViewer;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

public class LessonIntegralFragment extends BaseFragment implements LessonIntegralViewer {

    private RecyclerView recycle;
    private String courseId;
    private BaseQuickAdapter<LessonIntegralBean.ListBean, BaseViewHolder> mAdapter;

    /**
     * The presenter receives this fragment as its viewer and calls back setData with the loaded
     * bean.
     */
    @PresenterLifeCycle
    private LessonIntegralPresenter mPresenter = new LessonIntegralPresenter(this);

    public static LessonIntegralFragment newInstance(String courseId) {
        LessonIntegralFragment fragment = new LessonIntegralFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lesson_integral;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        recycle = bindView(R.id.recycle);
    }

    @Override
    protected void loadData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getString("courseId");
        }
        // courseId stays null when no arguments were set, and is still passed to the presenter.
        mPresenter.getRankData(courseId);

    }

    @Override
    public void setData(LessonIntegralBean bean) {
        // Read once per setData call; each row compares its student id with this value to decide
        // the highlight.
        int userId = UserProfile.getInstance().getUserId();
        // A new adapter is built on every call and replaces the previous one instead of updating
        // it.
        mAdapter = new BaseQuickAdapter<LessonIntegralBean.ListBean, BaseViewHolder>(R.layout.item_lesson_integral, bean.getList()) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, LessonIntegralBean.ListBean listBean) {
                ImageView img_src = baseViewHolder.getView(R.id.img_src);
                TextView text_name = baseViewHolder.getView(R.id.text_name);
                TextView text_rank = baseViewHolder.getView(R.id.text_rank);
                LinearLayout ll_parent = baseViewHolder.getView(R.id.ll_parent);
                ImageLoader.getInstance().displayImage(img_src, listBean.getStudent().getAvatar(),R.drawable.ic_default_avatar);
                text_name.setText(listBean.getStudent().getRealname());
                // The rank is adapter position plus one, so the first entry of bean.getList()
                // shows "1"; the order of the returned list decides the ranking.
                text_rank.setText(baseViewHolder.getAdapterPosition() + 1 + "");
                // The user's own row gets a blue background and an orange rank, and all others get
                // white with a dark grey rank. Both branches set both colours, so recycled rows
                // don't keep the highlight.
                if (listBean.getStudent().getId() == userId) {
                    ll_parent.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                    text_rank.setTextColor(getResources().getColor(R.color.text_orange));
                } else {
                    ll_parent.setBackgroundColor(getResources().getColor(R.color.white));
                    text_rank.setTextColor(getResources().getColor(R.color.text_deep_gray));
                }
            }
        };
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(mAdapter);
    }

}
