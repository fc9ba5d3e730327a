/*
 * Download list screen with two tabs. A TabLayout is paired with a ViewPager whose adapter reads
 * titleList and fragmentList by position: "已下载" is backed by ZTCDownloadFragment and "下载中" by
 * ZTDownloadingFragment. Both lists must therefore keep the same length and order. loadData binds
 * the views, sizes the status bar spacer, wires the back icon, and then fills the lists before it
 * builds the adapter.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表
 */
public class ZTDownloadActivity extends BaseActivity {
    private View view_status_bar;
    private ImageView img_back;

    private TabLayout tabs_layout;
    private ViewPager viewpager;
    /**
     * Page titles. Their count is the adapter's page count.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Pages, indexed in step with titleList.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_zt);
    }

    @Override
    protected void loadData() {
        view_status_bar = bindView(R.id.view_status_bar);
        img_back = bindView(R.id.img_back);
        viewpager = bindView(R.id.viewpager);
        tabs_layout = bindView(R.id.tabs_layout);
        initTitleBar();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleList.clear();
        titleList.add("已下载");
        titleList.add("下载中");
        // Each fragment gets its own empty Bundle as its arguments.
        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();
        ZTCDownloadFragment instance = ZTCDownloadFragment.getInstance(bundle);
        ZTDownloadingFragment instance2 = ZTDownloadingFragment.getInstance(bundle2);
        // The order must match titleList: index 0 is 已下载 and index 1 is 下载中.
        fragmentList.add(instance);
        fragmentList.add(instance2);

        // The limit equals the page count, 2, so both pages stay alive when not shown.
        viewpager.setOffscreenPageLimit(titleList.size());
        viewpager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
        viewpager.setCurrentItem(0);
        // Builds the tabs from the adapter's getPageTitle, so this must come after setAdapter.
        tabs_layout.setupWithViewPager(viewpager);
    }

    private void initTitleBar() {
        // On KITKAT and up, the spacer is sized to the status bar height. The cast requires its
        // parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(layoutParams);
        }
    }

    /**
     * getCount comes from titleList and getItem from fragmentList. A position below the title
     * count must therefore exist in fragmentList.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {
        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
