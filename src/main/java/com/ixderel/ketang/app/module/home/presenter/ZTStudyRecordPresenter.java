/*
 * Fetches the user's study records from "course/learns" and passes the parsed bean to a
 * ZTStudyRecordViewer.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTStudyRecordBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTStudyRecordPresenter extends BaseViewPresenter<ZTStudyRecordViewer> {
    public ZTStudyRecordPresenter(ZTStudyRecordViewer viewer) {
        super(viewer);
    }


    public void getStudyList() {
        XHttp.get("course/learns")
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTStudyRecordBean.class)
                .subscribeWith(new LoadingSubscriber<ZTStudyRecordBean>(getActivity()) {
                    @Override
                    protected void onSuccess(final ZTStudyRecordBean bean) {
                        // The bean is forwarded as received, with no viewer or null check, so
                        // getStudyListSuc must handle a null bean.
                        viewer.getStudyListSuc(bean);
                    }
                });
    }

}
