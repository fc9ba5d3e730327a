/*
 * Shows ExamTabFragment pages under a tab strip, one page per title. setView binds the views and
 * fills typeList, and loadData then sets the titles and attaches the pager, so loadData must run
 * after setView.
 */
package com.ixderel.ketang.app.module.training_zt.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.training_zt.fragment.ExamTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamTabActivity extends BaseActivity {
    private XTabLayout tabs_train;
    private ViewPager viewpager;
    private List<String> titles = new ArrayList<>();
    /**
     * Each entry is the type passed to the page at the same index as its title, so the list must
     * hold at least as many entries as titles.
     */
    private List<String> typeList = new ArrayList<>();

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_tab);
        tabs_train = bindView(R.id.tabs_train);
        viewpager = bindView(R.id.viewpager);

        typeList.clear();
        // The first tab passes an empty type, the second passes "end".
        typeList.add("");
        typeList.add("end");

        bindView(R.id.img_back, view -> finish());
    }

    @Override
    protected void loadData() {
        // This replaces the initial list with a fixed-size list of the two tab titles.
        titles = Arrays.asList("待挑战", "已结束");

        // With the limit equal to the page count, both pages stay created once built.
        viewpager.setOffscreenPageLimit(titles.size());
        viewpager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
        tabs_train.setupWithViewPager(viewpager);
        viewpager.setCurrentItem(0);
    }

    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position is already
            // held, so each page is built once with its type.
            return ExamTabFragment.newInstance(typeList.get(position));
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
