package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunDetailBean;
import com.ixderel.ketang.app.module.home.presenter.ZTPeixunDetailPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTPeixunDetailViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.ixderel.ketang.app.view.CircularProgressView;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Detail screen for the id passed in the intent. It has a header with cover, title, dates, member
 * count and progress, and two tabs: 介绍 and 任务.
 */
public class ZTPeixunDetailActivity extends BaseActivity implements ZTPeixunDetailViewer {

    private TabLayout tabs_layout;
    private ViewPager viewpager;
    private ImageView img_src,img_back;
    private TextView text_title,text_count,text_progress,text_time;
    public String id;
    /**
     * Fallback cover from the intent, used when the response has no cover.
     */
    private String cover="";
    private CircularProgressView progress;
    private View view_status_bar;
    private List<String>titleList = new ArrayList<>();
    private List<Fragment>fragmentList = new ArrayList<>();
    @PresenterLifeCycle
    public ZTPeixunDetailPresenter mPresenter = new ZTPeixunDetailPresenter(this);
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_peixun_detail_zt);
    }

    @Override
    protected void loadData() {
        // "cover" may be absent. ZTMessageActivity passes only "id".
        id=getIntent().getStringExtra("id");
        cover=getIntent().getStringExtra("cover");
        tabs_layout=bindView(R.id.tabs_layout);
        viewpager=bindView(R.id.viewpager);
        img_src=bindView(R.id.img_src);
        text_title=bindView(R.id.text_title);
        text_count=bindView(R.id.text_count);
        progress=bindView(R.id.progress);
        text_progress=bindView(R.id.text_progress);
        img_back=bindView(R.id.img_back);
        text_time=bindView(R.id.text_time);
        view_status_bar=bindView(R.id.view_status_bar);
        initStatusBar();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPresenter.getPeixunDetail(id);

        // The tab titles fix the page count. getCount reads titleList, so fragmentList must hold
        // as many fragments by the time the adapter is set.
        titleList.clear();
        titleList.add("介绍");
        titleList.add("任务");

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setPeixunDetail(ZTPeixunDetailBean bean) {
        // Cleared so that a repeated callback does not append a second set of pages.
        fragmentList.clear();
        text_title.setText(bean.getData().getName());
        // Cover order of preference: the response cover, then the intent cover, then the default
        // drawable.
        if(bean.getData().getCover()!=null){
            ImageLoader.getInstance().displayImage(img_src, bean.getData().getCover().getLarge());
        }else {
            if(!TextUtils.isEmpty(cover)){
                ImageLoader.getInstance().displayImage(img_src, cover);
            }else {
                img_src.setImageResource(R.drawable.ic_home_type);
            }
        }
        // Times arrive in seconds and are turned into milliseconds by appending "000", e.g.
        // 1600000000 becomes "1600000000". A null time gives "null000", which formats as "".
        text_time.setText(msToDateAccurate(bean.getData().getStartTime()+"000")+" 至 "+msToDateAccurate(bean.getData().getEndTime()+"000"));
        // Shown as member count over the maximum, e.g. "12/50人已加入".
        text_count.setText(bean.getData().getMemberCount()+"/"+bean.getData().getMaxStudentNum()+"人已加入");
        text_progress.setText(bean.getData().getLearnPercent()+"%");
        progress.setProgress(bean.getData().getLearnPercent());

        Bundle bundle = new Bundle();
        bundle.putString("url",bean.getData().getSummary());
        Bundle bundle1 = new Bundle();
        bundle1.putString("id",id);
        if(bean.getData().getCover()!=null){
            bundle1.putString("cover",bean.getData().getCover().getLarge());
        }
        Bundle bundle3 = new Bundle();

        ZTPeixunIntroduceFragment fragment1 = ZTPeixunIntroduceFragment.getInstance(bundle);
        ZTPeixunCatelogFragment fragment2 = ZTPeixunCatelogFragment.getInstance(bundle1);
        ZTPeixunDetailExamfragment.getInstance(bundle3);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        // The limit equals the tab count, so both pages stay alive while the user switches tabs.
        viewpager.setOffscreenPageLimit(titleList.size());
        viewpager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
        viewpager.setCurrentItem(0);
        tabs_layout.setupWithViewPager(viewpager);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setPeixunDetailFragment(ZTPeixunDetailBean bean) {
        if(bean!=null){
            text_time.setText(msToDateAccurate(bean.getData().getStartTime()+"000")+" 至 "+msToDateAccurate(bean.getData().getEndTime()+"000"));
            text_count.setText(bean.getData().getMemberCount()+"/"+bean.getData().getMaxStudentNum()+"人已加入");
            text_progress.setText(bean.getData().getLearnPercent()+"%");
            progress.setProgress(bean.getData().getLearnPercent());
        }
    }

    private void initStatusBar() {
        // This cast requires view_status_bar to sit inside a LinearLayout; another parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        mParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(mParams);
    }

    /**
     * 通过时间戳转换为时间
     *
     */
    public static String msToDateAccurate(String ms) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        try {
            long msTime = Long.parseLong(ms);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(msTime);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Page count and titles come from titleList; the pages themselves come from fragmentList by
     * the same index.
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
