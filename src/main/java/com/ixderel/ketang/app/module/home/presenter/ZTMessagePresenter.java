/*
 * Fetches the message list and marks one notification as read. Each is a GET flagged
 * accessToken(true) that carries the stored user token. The list goes to getMessageListSuc as
 * parsed. A successful read call triggers setMessageReadSuc, which carries no id, so the viewer
 * must remember which message it marked.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTMessagePresenter extends BaseViewPresenter<ZTMessageViewer> {

    public ZTMessagePresenter(ZTMessageViewer viewer) {
        super(viewer);
    }

    public void getMessageList() {
        XHttp.<ZTMessageBean>get("message/list")
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTMessageBean.class)
                .subscribeWith(new LoadingSubscriber<ZTMessageBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTMessageBean o) {
                        viewer.getMessageListSuc(o);
                    }
                });
    }

    public void setMessageRead(String id){
        // Notification id "5" gives notification/5/read, and the response body is ignored.
        XHttp.<Object>get(String.format("notification/%1$s/read", id))
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object o) {
                        viewer.setMessageReadSuc();
                    }
                });
    }
}
