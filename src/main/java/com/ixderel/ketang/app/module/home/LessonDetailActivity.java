/*
 * Shows one course's detail screen. loadData starts three presenter requests: course info by uid,
 * and lesson progress and join status by id. The three first-load callbacks (setLessonDetail,
 * setLessonDetailProgress, checkJoinStatus) each raise netCount and call refreshUi, which fills
 * the header and builds the tabbed pager only once all three have arrived. Scrolling the
 * collapsing app bar fades in the toolbar and title and swaps the back icons. Later refresh events
 * from EventBus re-query the presenter, and the results are sent on to the catalogue page as
 * events, without rebuilding the pager.
 */
package com.ixderel.ketang.app.module.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.LessonDetailProgressInfo;
import com.ixderel.ketang.app.module.home.bean.OrderBean;
import com.ixderel.ketang.app.module.home.bean.OrderPayBean;
import com.ixderel.ketang.app.module.home.bean.RefreshCatelogFragmentEvent;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogEvent;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogStatusEvent;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseStatusEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonDetailPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonDetailViewer;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.ToastUtils;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonDetailActivity extends BaseActivity implements View.OnClickListener, LessonDetailViewer {
    /**
     * Intent extra keys. The ID value goes to the progress and join-status requests and becomes
     * the product id of free orders, while the UID value goes only to the course-info request.
     */
    public static final String ID = "id";
    public static final String UID = "uid";
    private String id;
    private String uid;
    /**
     * Tab titles in page order. The adapter's page count and the offscreen limit both come from
     * this list's size, and getItem maps positions 0, 1 and the rest to introduction, catalogue
     * and ranking in the same order.
     */
    private List<String> listTitle = new ArrayList<>();
    private TabLayout tabs_layout;
    private TextView discount_price;
    private ViewPager pager_infos;
    private RelativeLayout rl_top;
    private TextView text_name;
    private TextView text_money;
    private LinearLayout ll_top_view;
    private TextView text_lesson_count;
    private TextView text_student_count;
    private AppBarLayout app_bar;
    private Toolbar toolbar;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Toolbar background alpha, from 0 (transparent) to 255 (opaque white), recomputed on every
     * app-bar offset change.
     */
    private int top_alpha = 0;
    private ImageView img_top;
    private ImageView iv_back_black;
    private TextView text_buy;
    /**
     * True while iv_back is the visible back icon, so the cross-fade to the other icon runs only
     * when the state flips, not on every scroll step.
     */
    private boolean isWhite = true;
    private LinearLayout ll_content;
    private LinearLayout ll_money;
    private boolean isJoinStatus = false;
    @PresenterLifeCycle
    private LessonDetailPresenter mPresenter = new LessonDetailPresenter(this);
    /**
     * Counts the first-load callbacks. refreshUi renders only when this is exactly 3, so if one of
     * those callbacks fires a fourth time the screen is left as it was.
     */
    private int netCount = 0;
    private LessonDetailInfo info;
    private LessonDetailProgressInfo lessonDetailProgressInfo;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lesson_detail);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        // Registration here is paired with the unregister in onDestroy, so the @Subscribe methods
        // only receive events while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {
        id = getIntent().getStringExtra(ID);
        uid = getIntent().getStringExtra(UID);
        tabs_layout = findViewById(R.id.tabs_layout);
        discount_price = findViewById(R.id.discount_price);
        pager_infos = findViewById(R.id.pager_infos);
        rl_top = findViewById(R.id.rl_top);
        text_name = findViewById(R.id.text_name);
        text_money = findViewById(R.id.text_money);
        ll_top_view = findViewById(R.id.ll_top_view);
        text_lesson_count = findViewById(R.id.text_lesson_count);
        text_student_count = findViewById(R.id.text_student_count);
        app_bar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        img_top = findViewById(R.id.img_top);
        iv_back_black = findViewById(R.id.iv_back_black);
        text_buy = findViewById(R.id.text_buy);
        ll_content = findViewById(R.id.ll_content);
        ll_money = findViewById(R.id.ll_money);
        iv_back.setOnClickListener(this);
        iv_back_black.setOnClickListener(this);
        text_buy.setOnClickListener(this);
        // Sizes the top bar before the scroll listener below reads header heights.
        initTitleBar();


        listTitle.add("课程简介");
        listTitle.add("课时目录");
        listTitle.add("积分排名");

        toolbar.setBackgroundColor(Color.argb(top_alpha, 255, 255, 255));
        // Integer division, so with top_alpha still 0 the title starts fully transparent. The
        // listener later uses float division for fractional values.
        tv_title.setAlpha(top_alpha / 255);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Scroll distance over which the toolbar fades: header height minus the 44dp
                // toolbar and the status bar. verticalOffset is 0 when fully expanded and grows
                // more negative as the bar collapses.
                int first_height = ll_top_view.getHeight() - DensityUtils.dip2px(44) - ScreenUtils.getStatusHeight();
                tv_title.setVisibility(View.VISIBLE);
                // Past the fade distance the alpha clamps to 255. Otherwise it scales linearly,
                // e.g. first_height 400 and verticalOffset -100 give -255 * -100 / 400 = 63.
                if ((first_height + verticalOffset) < 0) {
                    top_alpha = 255;
                } else {
                    top_alpha = -255 * verticalOffset / first_height;
                }

                // Halfway point of the fade. Above it the dark back icon fades in from 0.5 to 1
                // alpha over one second and replaces iv_back; below it the reverse happens.
                if (top_alpha > 128) {
                    if (isWhite) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_back_black, "alpha", 0.5f, 1f);
                        animator.setDuration(1000);
                        animator.start();
                        iv_back_black.setVisibility(View.VISIBLE);
                        iv_back.setVisibility(View.GONE);

                    }
                    isWhite = false;
                } else {
                    if (!isWhite) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(iv_back, "alpha", 0.5f, 1f);
                        animator.setDuration(1000);
                        animator.start();
                        iv_back.setVisibility(View.VISIBLE);
                        iv_back_black.setVisibility(View.GONE);
                    }
                    isWhite = true;

                }
                toolbar.setBackgroundColor(Color.argb(top_alpha, 255, 255, 255));
                tv_title.setAlpha((float) top_alpha / 255);

            }
        });

        // The three requests may answer in any order, because refreshUi waits until all three
        // callbacks have been counted.
        mPresenter.getLessonDetail(uid);
        mPresenter.getLessonDetailProgress(id);
        mPresenter.checkJoinStatus(id);
    }


    /**
     * On KitKat and later, makes rl_top as tall as the 44dp title bar plus the status bar, and
     * pads its top by the status bar height so its content sits below the status bar.
     */
    private void initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int titleHeight = DensityUtils.dip2px(44);
            int statusHeight = ScreenUtils.getStatusHeight();
            rl_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight + statusHeight));
            rl_top.setPadding(rl_top.getPaddingLeft(), statusHeight, rl_top.getPaddingRight(), 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Both back icons close the screen. The text_buy case only applies until refreshUi
        // replaces that listener with the order or purchase handler for courses not yet joined.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_back_black:
                finish();
                break;
            case R.id.text_buy:
                startActivity(new Intent(this, LessonBuyActivity.class));
                break;
        }
    }

    /**
     * Holds the info, progress and join state as they were when refreshUi created it, and builds
     * each page's fragment from those values. Later changes reach the pages through EventBus
     * events rather than through this adapter.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {

        private LessonDetailInfo info;
        LessonDetailProgressInfo lessonDetailProgressInfo;
        private boolean isJoinStatus;

        public ViewpagerAdapter(FragmentManager fm, LessonDetailInfo info, LessonDetailProgressInfo lessonDetailProgressInfo, boolean isJoinStatus) {
            super(fm);
            this.info = info;
            this.lessonDetailProgressInfo = lessonDetailProgressInfo;
            this.isJoinStatus = isJoinStatus;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return LessonIntroduceFragment.newInstance(info.getDescription());
            } else if (position == 1) {
                return LessonCatelogFragment.newInstance(this.info, lessonDetailProgressInfo, isJoinStatus);
            } else {
                // Appending "" turns the course id into the String the ranking fragment takes.
                return LessonIntegralFragment.newInstance(info.getId() + "");
            }
        }


        @Override
        public int getCount() {
            return listTitle.size();
        }


        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return listTitle.get(position);
        }
    }

    @Override
    public void setLessonDetail(LessonDetailInfo info) {
        // Initial load result; counted towards the three responses refreshUi waits for.
        netCount++;
        this.info = info;
        refreshUi();
    }

    @Override
    public void setLessonDetailProgress(LessonDetailProgressInfo lessonDetailProgressInfo) {
        netCount++;
        this.lessonDetailProgressInfo = lessonDetailProgressInfo;
        refreshUi();
    }

    /**
     * Refresh path, not counted in netCount: the new progress is posted as an event so the
     * catalogue page can update without the pager being rebuilt.
     */
    @Override
    public void refreshLessonDetailProgress(LessonDetailProgressInfo lessonDetailProgressInfo) {
        this.lessonDetailProgressInfo = lessonDetailProgressInfo;
        RefreshCatelogFragmentEvent event=new RefreshCatelogFragmentEvent();
        event.setInfo(lessonDetailProgressInfo);
        EventBus.getDefault().post(event);
    }

    @Override
    public void setJoinStatus(OrderPayBean bean) {
        // Only status "PAID" counts as joined. Any other status, or null from a failed call, leaves
        // the buy controls showing.
        if (bean != null && bean.getStatus().equals("PAID")) {
            isJoinStatus = true;
            text_buy.setVisibility(View.GONE);
            ll_money.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            // Switches to the catalogue tab, since the course is now joined.
            pager_infos.setCurrentItem(1);
            ToastUtils.showToast("加入成功!");
            // Tells listeners, such as the catalogue page, that the user has now joined the
            // course.
            RefreshCourseCatelogStatusEvent event=new RefreshCourseCatelogStatusEvent();
            event.setJoin(true);
            EventBus.getDefault().post(event);
        }

    }


    @Override
    public void checkJoinStatus(boolean isJoin) {
        // Third of the counted initial responses; it decides whether refreshUi shows the buy
        // controls or the catalogue.
        netCount++;
        this.isJoinStatus = isJoin;
        refreshUi();
    }

    /**
     * Refresh path, not counted in netCount. Only a true result changes the views; false updates
     * the flag but leaves the controls as they are.
     */
    @Override
    public void refreshJoinStatus(boolean isJoin) {
        this.isJoinStatus = isJoin;
        if (isJoin) {
            text_buy.setVisibility(View.GONE);
            ll_money.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            pager_infos.setCurrentItem(1);
            RefreshCourseCatelogStatusEvent event=new RefreshCourseCatelogStatusEvent();
            event.setJoin(true);
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Fills the header from info and installs a new pager adapter, then shows either the catalogue
     * tab (joined) or the buy controls. It does nothing until all three initial responses are in
     * and info is non-null.
     */
    public void refreshUi() {
        if (netCount == 3 && info != null) {
            ImageLoader.getInstance().displayImage(this.img_top, info.getCoverImgUrl(), R.drawable.ic_default);
            this.text_name.setText(info.getName());
            if (info.isFree()) {
                text_money.setText("免费");
            } else {
                text_money.setText("¥" + info.getDoubleMoney(info.getPrice()));
            }
            discount_price.getPaint().setAntiAlias(true);
            // setFlags replaces the paint's flags with just strike-through and anti-aliasing,
            // which draws the list price crossed out.
            discount_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // A missing list price hides the crossed-out price view.
            discount_price.setVisibility(info.getListPrice() == null ? View.GONE : View.VISIBLE);
            discount_price.setText("¥" + info.getDoubleMoney(info.getListPrice()));
            text_lesson_count.setText(info.getLessonCount() + "课时");
            text_student_count.setText(info.getStudentCount() + "学员");

            // A fresh adapter is created on each render, built from the values held at this
            // moment.
            pager_infos.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), info, lessonDetailProgressInfo, isJoinStatus));
            // Keeps all three pages alive while the user switches tabs, so they are not rebuilt
            // from the adapter's stored snapshot.
            pager_infos.setOffscreenPageLimit(listTitle.size());//viewpager的缓存为3帧
            tabs_layout.setupWithViewPager(pager_infos);
            if (isJoinStatus) {
                text_buy.setVisibility(View.GONE);
                ll_money.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                pager_infos.setCurrentItem(1);
            } else {
                pager_infos.setCurrentItem(0);
                text_buy.setVisibility(View.VISIBLE);
                ll_money.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                // Replaces the plain listener set in loadData. A free course is joined directly by
                // sending an app-channel COURSE order for this id through the presenter. A paid
                // course opens the purchase screen with the info and id extras.
                text_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (info.isFree()) {
                            OrderBean bean = new OrderBean();
                            bean.setChannel("app");
                            bean.setPayment("ALIPAY");
                            OrderBean.OrderItemBean orderItemBean = new OrderBean.OrderItemBean();
                            orderItemBean.setProductId(id);
                            orderItemBean.setProductType("COURSE");
                            bean.setOrderItem(orderItemBean);
                            mPresenter.joinCourse(bean);
                        } else {
                            startActivity(new Intent(LessonDetailActivity.this, LessonBuyActivity.class).putExtra("info", info).putExtra("id", id));

                        }
                    }
                });
            }

        }
    }

    /**
     * Delivered on the main thread. Asks the presenter to re-check join status, which comes back
     * through refreshJoinStatus rather than the counted checkJoinStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(RefreshCourseStatusEvent event){
        mPresenter.refreshJoinStatus(id);
    }

    /**
     * Delivered on the main thread. Re-fetches lesson progress, which comes back through
     * refreshLessonDetailProgress and is forwarded to the catalogue page as an event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCatelog(RefreshCourseCatelogEvent event){
        mPresenter.refreshLessonDetailProgress(id);
    }
}
