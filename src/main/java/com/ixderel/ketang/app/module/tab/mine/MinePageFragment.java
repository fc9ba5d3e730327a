/*
 * Shows the current user's avatar and name on the profile tab and routes taps to the profile,
 * settings, points and order screens. Each resume while the tab is visible asks MinePagePresenter
 * for fresh user data. That data comes back through setUserInfo and replaces the cached info. The
 * profile tap handler reads the cache to decide whether the user must first fill in a missing
 * nickname, avatar or gender.
 */
package com.ixderel.ketang.app.module.tab.mine;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.login.EditUserInfoActivity;
import com.ixderel.ketang.app.module.tab.mine.activity.SettingActivity;
import com.ixderel.ketang.app.module.tab.mine.activity.UserInfoActivity;
import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.ixderel.ketang.app.module.tab.mine.integral.UserIntegralActivity;
import com.ixderel.ketang.app.module.tab.mine.order.UserOrderActivity;
import com.ixderel.ketang.app.module.tab.mine.presenter.MinePagePresenter;
import com.ixderel.ketang.app.module.tab.mine.presenter.MinePageViewer;
import com.ixderel.ketang.app.view.tab.view.utils.UpdataCurrentFragment;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

public class MinePageFragment extends BaseFragment implements UpdataCurrentFragment , MinePageViewer {
    @PresenterLifeCycle
    private MinePagePresenter mPresenter = new MinePagePresenter(this);
    /**
     * Until setUserInfo replaces it, the profile tap handler checks the fields of this initial
     * bean.
     */
    private UserDataBean info = new UserDataBean();
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {
        bindView(R.id.user_info, view -> {
            // 资料不完整时先去完善资料
            boolean infoIncomplete = TextUtils.isEmpty(info.nickname) || TextUtils.isEmpty(info.avatar) || TextUtils.isEmpty(info.gender);
            // If any one of the three fields is empty, the user goes to the edit screen instead of
            // the profile screen.
            if (infoIncomplete){
                // Passes the cached id and a fixed route string to the edit screen.
                getLaunchHelper().startActivity(EditUserInfoActivity.start(getActivity(), info.id, "ixderel://user_info"));

            }else {
                getLaunchHelper().startActivity(UserInfoActivity.class);

            }

        });
        bindView(R.id.setting, view -> {
            getLaunchHelper().startActivity(SettingActivity.class);
        });
        bindView(R.id.integral_btn, view -> {
            getLaunchHelper().startActivity(UserIntegralActivity.class);
        });
        bindView(R.id.order_btn, view -> {
            getLaunchHelper().startActivity(UserOrderActivity.class);
        });
    }
    /**
     * Mirrors the last onHiddenChanged value so that onResume skips the refresh for a hidden tab;
     * it starts as false, so the first resume does refresh.
     */
    private boolean hidden = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden){
            // update ignores the Bundle it receives and always triggers a presenter reload.
            update(getArguments());
        }
    }

    @Override
    protected void onPageInTop() {
        super.onPageInTop();
        StatusBarFontColorUtil.statusBarDarkMode(getActivity());
    }

    @Override
    public void update(Bundle extras) {
        // 刷新用户数据
        mPresenter.getUserInfo();


    }

    @Override
    public void setUserInfo(UserDataBean bean) {
        this.info = bean;
        getViewHolder().loadImage(R.id.avatar, bean.avatar, R.drawable.ic_default_avatar);
        // Falls back to the real name when the nickname is empty; for example, a blank nickname
        // with a real name set shows the real name.
        bindText(R.id.name, TextUtils.isEmpty(bean.nickname)?bean.realname:bean.nickname );
    }


    @Override
    protected int getContentViewId() {
        return R.layout.mine_page_fragment_layout;
    }

}
