/*
 * Dispatches in-app action links. with() stores the Context in a static field, and getContext()
 * falls back to the App instance when that field is null or holds a finishing Activity.
 * handleAction drops empty links and can gate on login. It sends http(s) links to the web view,
 * then tests the custom heads in turn and starts the matching screen or posts an event.
 */
package com.ixderel.ketang.app.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.data.PublicProfile;
import com.ixderel.ketang.app.dialog.UserPrivacyAgreementDialog;
import com.ixderel.ketang.app.module.home.LessonDetailActivity;
import com.ixderel.ketang.app.module.home.bean.HomeTabInfo;
import com.ixderel.ketang.app.module.login.LoginActivity;
import com.ixderel.ketang.app.module.tab.mine.activity.UserInfoActivity;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.yu.common.launche.LauncherHelper;
import com.yu.common.login.BundleHelper;
import com.yu.common.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class BaseActionHelper {

    public static final String LINK_URL = "LINK_URL";
    /**
     * The field is static, so each with() call replaces the Context that every existing helper
     * uses.
     */
    private static Context iContext;

    private BaseActionHelper(Context activity) {
        iContext = activity;
    }

    public static BaseActionHelper with(Context activity){
        return new BaseActionHelper(activity);
    }

    public Context getContext() {
        if (null == iContext) {
            return App.getInstance();
        } else if (iContext instanceof Activity) {
            final Activity activity = (Activity) iContext;
            if (activity.isFinishing()) {
                return App.getInstance();
            }
        }

        return iContext;
    }

    //登陆判断
    private boolean doNeedLogin(String action) {
        // An empty NimUIKit account means no one is logged in. The original action is passed to
        // the login screen in a bundle under LINK_URL.
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            boolean ifAgree = PublicProfile.getInstance().getAgreeAgreementStatus();
            // If the privacy agreement has not been accepted, login opens only after onAgree.
            // Choosing refuse does nothing.
            if (!ifAgree) {
                final UserPrivacyAgreementDialog mainMsgDialog = new UserPrivacyAgreementDialog(getContext());
                mainMsgDialog.showPopupWindow();
                mainMsgDialog.setAgreeAgreementListenerListener(new UserPrivacyAgreementDialog.AgreeAgreementListener() {
                    @Override public void onAgree() {
                        LauncherHelper.from(getContext())
                                .startActivity(LoginActivity.callRedirectOtherActionIntent(
                                        getContext(),LINK_URL, BundleHelper.create().putString(
                                                BaseActionHelper.LINK_URL, action).get()));
                    }

                    @Override
                    public void onRefuse() {
                    }
                });
            } else {
                LauncherHelper.from(getContext())
                        .startActivity(LoginActivity.callRedirectOtherActionIntent(getContext(), LINK_URL,
                                BundleHelper.create().putString(BaseActionHelper.LINK_URL, action).get()));
            }
            // This returns true whether login opened or the dialog is still showing, so
            // handleAction stops and the action is not run now.
            return true;
        }
        return false;
    }

    /*************** action *******************/

    public void handleAction(String action) {
        handleAction(action, false);
    }

    public void handleAction(String action, boolean needLogin) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The login check runs only when needLogin is true.
        if (needLogin && doNeedLogin(action)) {
            return;
        }

        // Web links are handled before any custom-head matching.
        if (action.startsWith("http://") || action.startsWith("https://")) {
            doActionURL(action);
            return;
        }

        if (ActionEnums.TEST_LOGIN.isMatch(action)) {
            ToastUtils.show("测试登陆后操作");
            return;
        }

        // This branch does not return, so the later checks still run. The heads never prefix one
        // another, so none of them also match. "…?position=2" selects tab 2, a missing position
        // gives 0, and a non-numeric value throws NumberFormatException.
        if (ActionEnums.HOME_TAB_SELECTED.isMatch(action)) {
           int position = Integer.parseInt(ActionParams.parse(action).get("position", "0"));
            HomeTabInfo infoEvent = new HomeTabInfo();
            infoEvent.position = position;
            EventBus.getDefault().post(infoEvent);
        }

        if (ActionEnums.GET_LESSON_DETAILS.isMatch(action)) {
            // The link is parsed once per key. A missing id or uid is passed on as "".
            String id = ActionParams.parse(action).get("id", "");
            String uid = ActionParams.parse(action).get("uid", "");
            LauncherHelper.from(getContext())
                    .startActivity(new Intent(getContext(), LessonDetailActivity.class)
                            .putExtra("id",id)
                            .putExtra("uid",uid));
        }

        // This head takes no parameters. It only opens the user info screen.
        if (ActionEnums.USER_INFO.isMatch(action)) {
            LauncherHelper.from(getContext())
                    .startActivity(UserInfoActivity.class);
        }


    }


    //网页链接
    private void doActionURL(String url) {
        //去掉所有 "/" 开头
        while (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            url = url.substring(1);
        }

        LauncherHelper.from(getContext())
                .startActivity(WebViewActivity.callIntent(getContext(), "", url));
    }
}
