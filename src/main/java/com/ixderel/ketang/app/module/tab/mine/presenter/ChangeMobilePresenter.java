/*
 * First step of changing the bound phone number: it checks the new number, requests a verification
 * code for it, and on success opens the code entry screen and closes the current one. Problems are
 * reported with a toast or with a single-button dialog.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixderel.ketang.app.dialog.SingletonButtonDialog;
import com.ixderel.ketang.app.http.api.AppApiServices;
import com.ixderel.ketang.app.module.tab.mine.activity.EditPhoneVerCodeActivity;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttpProxy;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class ChangeMobilePresenter extends BaseViewPresenter<ChangeMobileViewer> {


    public ChangeMobilePresenter(ChangeMobileViewer viewer) {
        super(viewer);
    }


    /**
     * Validates newMobile, stops if it equals currentMobile, then requests a code for newMobile
     * and opens the code screen.
     */
    public void modifyMobile(String newMobile, String currentMobile
    ) {

        // Empty or null input stops here with a toast.
        if (TextUtils.isEmpty(newMobile)) {
            ToastUtils.show("手机号输入不能为空");
            return;
        }



        // Eleven digits starting with "1" pass.
        if (newMobile.length() != 11 || !newMobile.startsWith("1")) {
            ToastUtils.show("请输入正确的手机号码");
            return;
        }

        // The dialog is built before the duplicate check but is shown only when the two numbers
        // match.
        SingletonButtonDialog dialog=new SingletonButtonDialog(getActivity()) ;
        dialog.setSingleButtonText("确定");
        // Checked only after the format checks pass. A null currentMobile never matches.
        if(newMobile.equals(currentMobile)){

            dialog.setContent("该手机号与当前绑定的手机号相同");
            dialog.showPopupWindow();

            return;
        }


        AppApiServices services = XHttpProxy.proxy(AppApiServices.class);
        // The code is sent to the new number, not the current one.
        services.getVerCode(newMobile).subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
            @Override
            protected void onSuccess(Object data) {
                // The new number is handed to the code screen, and the current activity finishes
                // only after that launch.
                getLaunchHelper().startActivity(EditPhoneVerCodeActivity.start(getActivity(),newMobile));
                getActivity().finish();

            }
        });



    }


}
