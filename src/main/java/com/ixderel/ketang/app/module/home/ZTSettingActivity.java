/*
 * Settings screen with a status-bar spacer, an on-off switch, a back button and a logout action.
 * loadData sizes the spacer and wires the clicks. Logout goes from a confirmation dialog to the
 * presenter's tuichu request, whose success returns through loginOutSuc. The switch state is kept
 * only in memory and starts off each time the screen opens.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ch.ielse.view.SwitchView;

import cn.jpush.android.api.JPushInterface;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.presenter.ZTSettingPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTSettingViewer;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.ixderel.ketang.app.utils.DialogUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;
import com.yu.common.toast.ToastUtils;

public class ZTSettingActivity extends BaseActivity implements ZTSettingViewer {

    @PresenterLifeCycle
    private ZTSettingPresenter mPresenter = new ZTSettingPresenter(this);
    private TextView text_tuichu;
    private View view_status_bar;
    private SwitchView switch_button;
    private DialogUtils exitDialog;
    /**
     * Mirrors the switch's displayed state; it starts false and is never saved or read elsewhere.
     */
    private boolean is_open=false;


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_zt);
    }

    @Override
    protected void loadData() {
        text_tuichu = bindView(R.id.text_tuichu);
        view_status_bar = bindView(R.id.view_status_bar);
        switch_button = bindView(R.id.switch_button);
        // Must run after view_status_bar is bound just above.
        initStatusBar();

        text_tuichu.setOnClickListener((v) -> {
            showExitDialog();
        });
        bindView(R.id.switch_button, (v) -> {
            // The switch is set from the flag before the flag flips, so view and flag stay in
            // step: with is_open false a tap sets the switch on and then the flag to true.
            if(is_open)   switch_button.toggleSwitch(false);
            else  switch_button.toggleSwitch(true);
            is_open=!is_open;
        });
        bindView(R.id.img_back, (v) -> {
            finish();
        });
        StatusBarFontColorUtil.StatusBarLightMode(this);
    }


    /**
     * Confirming logout removes the JPush alias (sequence 0) and signs out on the server; its
     * answer leads to loginOutSuc.
     */
    private void showExitDialog(){
        // The dialog is kept in a field because its click handlers refer to it after build
        // returns.
        exitDialog = new DialogUtils.Builder(getActivity())
                .view(R.layout.dialog_layout)
                .gravity(Gravity.CENTER)
                .cancelTouchout(true)
                .settext("是否退出登录?", R.id.dialog_content)
                .settext("退出", R.id.down)
                .style(R.style.Dialog_NoAnimation)
                .addViewOnclick(R.id.cancle, (v) -> {
                    // Dismisses only a dialog still on screen.
                    if (exitDialog.isShowing())
                        exitDialog.dismiss();
                })
                .addViewOnclick(R.id.down, (v) -> {
                    if (exitDialog.isShowing()) exitDialog.dismiss();
                    JPushInterface.deleteAlias(this,0);
                    mPresenter.tuichu();
                })
                .build();
                exitDialog.show();
    }

    private void initStatusBar() {
        // The cast requires the spacer's parent to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        // The spacer takes the status bar's height so the content below starts under it.
        linearParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(linearParams);
    }

    /**
     * Clears the token, closes this screen and the home page, then opens login.
     */
    @Override
    public void loginOutSuc() {
        // The token is cleared to an empty string, not null.
        UserProfile.getInstance().setAppToken("");
        ToastUtils.show("退出成功!");
        finish();
        HomePageActivity.instance.finish();
        startActivity(new Intent(this,ZTLoginActivity.class));
    }
}
