/*
 * Shows one course's detail page, with a header and two tabbed pages. loadData reads the "id"
 * extra, binds the views, sizes the status-bar spacer and wires the back button and ll_pinglun
 * clicks. It then asks the presenter for the course and fills the two tab titles. When the
 * presenter calls setCourseDetail, the header is filled, an intro fragment and a catalog fragment
 * are built, and the pager and tabs are attached. The inner adapter reads the activity's shared
 * titleList and fragmentList, so both lists must agree in size whenever the pager asks for pages.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailBean;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseDetailPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTCourseDetailViewer;
import com.ixderel.ketang.app.module.home_zt.activity.ZTCouseDetailPinglunActivity;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.ArrayList;
import java.util.List;

public class ZTCourseDetailActivity extends BaseActivity implements ZTCourseDetailViewer {

  private TabLayout tabs_layout;
  private TextView text_title , text_count;
  private String id;
  private ViewPager viewpager;
  private List<String> titleList = new ArrayList<>();
  private List<Fragment> fragmentList = new ArrayList<>();
  private ImageView img_src , img_back;
  private View view_status_bar;

  @PresenterLifeCycle
  private ZTCourseDetailPresenter mPresenter = new ZTCourseDetailPresenter(this);

  @Override protected void setView(@Nullable Bundle savedInstanceState) {
    setContentView(R.layout.activity_course_detail_zt);
  }

  @Override protected void loadData() {
    id = getIntent().getStringExtra("id");
    tabs_layout = bindView(R.id.tabs_layout);
    viewpager = bindView(R.id.viewpager);
    text_title = bindView(R.id.text_title);
    text_count = bindView(R.id.text_count);
    img_src = bindView(R.id.img_src);
    img_back = bindView(R.id.img_back);
    view_status_bar = bindView(R.id.view_status_bar);
    initStatusBar();
    bindView(R.id.img_back, new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // Opens ZTCouseDetailPinglunActivity for the same course by passing on the id this screen
    // received.
    bindView(R.id.ll_pinglun, new View.OnClickListener() {
      @Override public void onClick(View v) {
        startActivity(
            new Intent(ZTCourseDetailActivity.this, ZTCouseDetailPinglunActivity.class).putExtra(
                "id",id));
      }
    });
    // setCourseDetail sizes the pager from titleList, so the titles must already be in the list
    // when the presenter's callback runs.
    mPresenter.getCourseDetail(id);
    titleList.clear();
    titleList.add("简介");
    titleList.add("目录");

  }

  @Override @SuppressLint("SetTextI18n") public void setCourseDetail(ZTCourseDetailBean bean) {
    // Clearing first keeps a repeated callback from growing the list past the two pages the titles
    // describe.
    fragmentList.clear();
    text_title.setText(bean.getData().getTitle());
    if(bean.getData().getCover() != null) {
      ImageLoader.getInstance().displayImage(img_src, bean.getData().getCover().getLarge());
    }
    // For example, a student count of 120 and a task count of 8 give "120人学习 | 已更新8期".
    text_count.setText(bean.getData().getStudentNum()+"人学习 | 已更新"+bean.getData().getTaskNum()+"期");
    //添加fragment
    Bundle bundle = new Bundle();
    // The summary goes under the "url" key, which is the only key ZTCourseIntroduceFragment reads.
    bundle.putString("url", bean.getData().getSummary());

    Bundle bundle_ = new Bundle();
    bundle_.putString("id", id);
    bundle_.putString("courseTitle", bean.getData().getTitle());
    // With no cover, the "cover" key is simply left out of the catalog fragment's arguments.
    if(bean.getData().getCover() != null) {
      bundle_.putString("cover", bean.getData().getCover().getLarge());
    }
    Fragment fragment1 = ZTCourseIntroduceFragment.getInstance(bundle);
    Fragment fragment2= ZTCourseCatelogFragment.getInstance(bundle_);
    fragmentList.add(fragment1);
    fragmentList.add(fragment2);

    // With two titles the limit is 2, so both pages are kept alive and are not rebuilt when the
    // user swipes.
    viewpager.setOffscreenPageLimit(titleList.size());
    viewpager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
    viewpager.setCurrentItem(0);
    // The tab labels come from the adapter's getPageTitle, so tabs are only set up after the
    // adapter is attached.
    tabs_layout.setupWithViewPager(viewpager);
  }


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
      // The page count comes from titleList, so getItem throws IndexOutOfBoundsException if
      // fragmentList holds fewer entries.
      return titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titleList.get(position);
    }
  }

  private void  initStatusBar(){
    // The cast requires the spacer's parent to be a LinearLayout, or it throws ClassCastException.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
    lp.height = ScreenUtils.getStatusHeight();
    view_status_bar.setLayoutParams(lp);
  }


}
