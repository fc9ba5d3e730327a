/*
 * Lists the user's study records with pull-to-refresh and an empty placeholder. loadData wires the
 * list and asks the presenter for the records once; each later pull asks again for the whole list.
 * The presenter answers through getStudyListSuc, which ends the refresh indicator and either fills
 * the adapter or shows the placeholder.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.adapter.ZTStudyRecordAdapter;
import com.ixderel.ketang.app.module.home.bean.ZTStudyRecordBean;
import com.ixderel.ketang.app.module.home.presenter.ZTStudyRecordPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTStudyRecordViewer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

public class ZTStudyRecordActivity extends BaseActivity implements ZTStudyRecordViewer {

    @PresenterLifeCycle
    private ZTStudyRecordPresenter mPresenter = new ZTStudyRecordPresenter(this);
    /**
     * Created without data; rows arrive only through setNewData on a successful answer.
     */
    private ZTStudyRecordAdapter mAdapter = new ZTStudyRecordAdapter(R.layout.item_study_record_zt);
    private RecyclerView recycle;
    private SmartRefreshLayout refresh;


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_study_record_zt);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void loadData() {
        recycle = bindView(R.id.recycle);
        refresh = bindView(R.id.refresh);
        // Load-more is off, so each request returns the whole list and paging never happens.
        refresh.setEnableLoadmore(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycle.setLayoutManager(manager);
        recycle.setAdapter(mAdapter);

        // The first load runs without the pull indicator; later pulls call the same request.
        mPresenter.getStudyList();
        refresh.setOnRefreshListener((layout)->{
            mPresenter.getStudyList();
        });
        bindView(R.id.img_back, (v) -> {
            finish();
        });
        StatusBarFontColorUtil.StatusBarLightMode(this);
    }

    @Override
    public void getStudyListSuc(ZTStudyRecordBean o) {
        // Stops the indicator on every answer, whether it came from the first load or a pull.
        refresh.finishRefresh();
        // A null body, null list or empty list all take this branch; the list is hidden but the
        // adapter keeps any rows it already had.
        if(o==null ||o.data==null || o.data.size()==0) {
            bindView(R.id.recycle,false);
            bindView(R.id.ll_empty,true);
        }else {
            bindView(R.id.recycle,true);
            bindView(R.id.ll_empty,false);
            // Replaces the adapter's rows with the new list rather than adding to them.
            mAdapter.setNewData(o.data);
        }
    }

}
