/*
 * Hosts the main screen with three bottom tabs: courses, internal training and the user page, each
 * backed by a fragment. onCreate publishes the activity in the static instance and registers it
 * with EventBus; onDestroy undoes both. Over EventBus it receives ShowHomeMessageEvent to show or
 * hide a red dot and HomeTabInfo to switch tabs. The tabs are built in a post on the root view, so
 * bottomNavigationView stays null until that runnable has run.
 */
package com.ixderel.ketang.app.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.netease.nim.uikit.api.NimUIKit;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.HomeTabInfo;
import com.ixderel.ketang.app.module.home.presenter.HomeActivityPresenter;
import com.ixderel.ketang.app.module.home.presenter.HomeActivityViewer;
import com.ixderel.ketang.app.module.home_zt.fragment.HomeFragment_zt;
import com.ixderel.ketang.app.module.training_zt.fragment.TrainFragment_zt;
import com.ixderel.ketang.app.view.BadgeView;
import com.ixderel.ketang.app.view.MyTextview;
import com.ixderel.ketang.app.view.bean.ShowHomeMessageEvent;
import com.ixderel.ketang.app.view.tab.TabItem;
import com.ixderel.ketang.app.view.tab.TabView;
import com.ixderel.ketang.app.view.tab.view.BottomNavigationView;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.utils.PressHandle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageActivity extends BaseActivity implements HomeActivityViewer {
    private BottomNavigationView bottomNavigationView;
    public static HomePageActivity instance;
    @PresenterLifeCycle
    private HomeActivityPresenter mPresenter = new HomeActivityPresenter(this);
    ArrayList<TabItem> items = new ArrayList<>();
    private BadgeView unReadText;
    private PressHandle pressHandle = new PressHandle(this);
    private View view_red;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private final static String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_page_view);
        view_red = bindView(R.id.view_red);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void loadData() {
        final View rootView = bindView(R.id.root);
        // Defers building the tabs until the root view handles the posted runnable.
        // bottomNavigationView is assigned first because createTabView uses it as the parent for
        // inflation.
        rootView.post(() -> {
            bottomNavigationView = bindView(R.id.bottom_navigation_view);
            // Clearing the list keeps a repeated load from adding the three tabs again.
            items.clear();
            items.add(new TabView(createTabView("课程"), new HomeFragment_zt()));
            items.add(new TabView(createTabView("内训"), new TrainFragment_zt()));
            items.add(new TabView(createTabView("我的"), new ZTMeFragment()));
            bottomNavigationView.initControl(getActivity(), true);
            bottomNavigationView.getControl().setOnTabClickListener((position, tabView) -> {
                bottomNavigationView.selectFragment(position, null);
            });
            bottomNavigationView.setPagerView(items, true, 0);
        });
    }

    public View createTabView(String title) {
        View v = LayoutInflater.from(this)
                .inflate(R.layout.home_table_layout, bottomNavigationView, false);
        MyTextview textView = v.findViewById(R.id.tab_name);
        textView.setText(title);
        return v;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageShowHomeEvent(ShowHomeMessageEvent homeMessageEvent) {
        if (homeMessageEvent != null) {
            // A count above zero shows the dot; zero or a negative count hides it, and a null
            // event changes nothing.
            if (homeMessageEvent.num > 0) {
                view_red.setVisibility(View.VISIBLE);
            } else {
                view_red.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no logged-in messaging account the unread count is reset to 0;
        // setUnReadMessageCount only acts once unReadText exists.
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            setUnReadMessageCount(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelected(HomeTabInfo homeTabInfo) {
        // A tab event can arrive before the posted runnable has built the navigation view, so that
        // case is ignored.
        if (homeTabInfo != null && bottomNavigationView != null) {
            bottomNavigationView.selectFragment(homeTabInfo.position, homeTabInfo.bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    @Override
    public void onBackPressed() {
        // PressHandle gets the back key first; the default back behaviour runs only when
        // handlePress returns false.
        if (!pressHandle.handlePress(KeyEvent.KEYCODE_BACK)) {
            super.onBackPressed();
        }
    }

    @Override
    public void setUnReadMessageCount(int unReadCount) {
        if (unReadText != null) {
            unReadText.setBadgeCount(unReadCount, 999, "+");
        }
    }
}
