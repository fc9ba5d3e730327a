/*
 * About screen: shows the app logo and the installed version name, a back button, and two rows
 * that open the privacy agreement and the service agreement in WebViewActivity with an empty
 * title.
 */
package com.ixderel.ketang.app.module.home;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.yu.common.navigation.StatusBarFontColorUtil;

public class ZTConnectUsActivity extends BaseActivity {
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_connect_us_zt);
    }


    @Override
    protected void loadData() {
        ImageView iv_logo = bindView(R.id.iv_logo);
        iv_logo.setImageResource(R.drawable.ic_app_logo);
        try {
            // Looks up this app's own package; NameNotFoundException is a checked exception, and
            // when it is thrown the version text keeps its layout default.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            bindText(R.id.tv_version, "版本号: v"+ packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The back arrow just closes the activity.
        bindView(R.id.img_back, v -> finish());
        bindView(R.id.ll_top, v -> getLaunchHelper().startActivity(WebViewActivity.callIntent(getActivity(), "", "http://agreement.example/privacy_agreement.html")));
        bindView(R.id.ll_bottom, v -> getLaunchHelper().startActivity(WebViewActivity.callIntent(getActivity(), "","http://agreement.example/service_agreement.html")));
        StatusBarFontColorUtil.StatusBarLightMode(this);
    }
}
