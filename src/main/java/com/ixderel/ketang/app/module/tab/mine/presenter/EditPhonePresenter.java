/*
 * Second step of changing the phone number: it can resend the verification code and then submits
 * the number with the entered code. A successful change replaces the stored token, number and user
 * id. It then shows a success dialog, and closing that dialog closes the screen.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.dialog.MessageHintDialog;
import com.ixderel.ketang.app.http.api.AppApiServices;
import com.ixderel.ketang.app.module.login.bean.AppLoginInfo;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttpProxy;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class EditPhonePresenter extends BaseViewPresenter<EditPhoneVerViewer> {


    public EditPhonePresenter(EditPhoneVerViewer viewer) {
        super(viewer);
    }


    public void getVerCode(String phoneNo) {
        AppApiServices services = XHttpProxy.proxy(AppApiServices.class);
        services.getVerCode(phoneNo).subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
            @Override
            protected void onSuccess(Object data) {
                if (getViewer() != null) {
                    // The viewer learns which number the code was sent to.
                    getViewer().sendMsgSuccess(phoneNo);
                }
            }
        });

    }

    public void modifyMobile(String mobile, String verCode) {

        AppApiServices services = XHttpProxy.proxy(AppApiServices.class);
        services.changeMobile(mobile, verCode).subscribeWith(new LoadingSubscriber<AppLoginInfo>(getActivity()) {
            @Override
            protected void onSuccess(AppLoginInfo data) {

                // The returned token is stored with a "Bearer " prefix, so token abc becomes
                // "Bearer abc".
                UserProfile.getInstance().setAppToken("Bearer " + data.token);
                UserProfile.getInstance().setMobile(mobile);
                // data.user must be present, because its id is read directly.
                UserProfile.getInstance().setUserId(data.user.id);



                MessageHintDialog dialog = new MessageHintDialog(getActivity());
                dialog.setStatus(MessageHintDialog.Status.SUCCESS).setHint("手机号更换成功")
                        .showPopupWindow();

                // The listener is attached after showPopupWindow, and the activity finishes only
                // once the dialog closes.
                dialog.setOnDismissListener(() -> {
                    getActivity().finish();
                });


            }
        });

    }
}
