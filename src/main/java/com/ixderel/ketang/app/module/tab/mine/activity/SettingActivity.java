/*
 * Settings screen that shows the app version and the bound phone number. It has entries to change
 * the number, open the privacy policy page in WebViewActivity and log out after confirmation. The
 * number is read from UserProfile in onResume rather than in loadData, so it refreshes on return
 * from ChangeMobileActivity.
 */
package com.ixderel.ketang.app.module.tab.mine.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.dialog.CommonButtonDialog;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.ixderel.ketang.app.utils.ActivityManager;
import com.ixderel.ketang.app.utils.AppUtils;
import com.yu.common.launche.LauncherHelper;

public class SettingActivity extends BaseBarActivity {
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.setttiny_activity_layout);
    }

    @Override
    protected void loadData() {
        bindText(R.id.app_version, AppUtils.getAppVersionName(this));
        setTitle("设置");

        bindView(R.id.phone, view -> {
            // Passes the profile's current number so that ChangeMobileActivity can display it and
            // send it on as the old number.
            getLaunchHelper().startActivity(ChangeMobileActivity.start(getActivity(), UserProfile.getInstance().getMobile()));
        });
        bindView(R.id.agreement_title, view -> {
            // Opens the web page with an empty title string.
            LauncherHelper.from(getActivity())
                    .startActivity(WebViewActivity.callIntent(getActivity(),"","http://app.example/pages/privacy_policy"));
        });

        bindView(R.id.log_out, view -> {
            // Logout runs only from the confirm button's handler.
            new CommonButtonDialog(getActivity())
                    .setContent("确认退出登录?")
                    .setRightButtonText("确认")
                    .setLeftButtonText("取消")
                    .setRightButtonOnClick(dialogView -> {
                        // 退出登录
                        ActivityManager.getInstance().logout();
                    }).showPopupWindow();
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so a number changed on another screen shows up here.
        bindText(R.id.mobile,UserProfile.getInstance().getMobile() );
    }
}
