package com.ixderel.ketang.app.module.home;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;

/**
 * Fragment with no setup or data loading. It only inflates fragment_peixun_detail_exam_zt.
 */
public class ZTPeixunDetailExamfragment extends BaseFragment {
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The bundle is attached as fragment arguments, so it is restored when the system recreates
     * the fragment.
     */
    public static ZTPeixunDetailExamfragment getInstance(Bundle bundle){
        ZTPeixunDetailExamfragment examfragment = new ZTPeixunDetailExamfragment();
        examfragment.setArguments(bundle);
        return examfragment;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_peixun_detail_exam_zt;
    }
}
