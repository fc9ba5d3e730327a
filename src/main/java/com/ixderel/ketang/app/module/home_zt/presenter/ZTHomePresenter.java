/*
 * Fetches the home page course data from course/index and passes the decoded HomeCourseBean to
 * ZTHomeViewer. On failure it shows the error message as a toast instead.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home_zt.bean.HomeCourseBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.toast.ToastUtils;

@SuppressLint("CheckResult")
public class ZTHomePresenter extends BaseViewPresenter<ZTHomeViewer> {

    public ZTHomePresenter(ZTHomeViewer viewer) {
        super(viewer);
    }

    /**
     * Unlike the requests in the other presenters, this one does not call accessToken(true). Only
     * the token query parameter read from UserProfile is sent.
     */
    public void getHomeInfo() {
        XHttp.get("course/index")
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(HomeCourseBean.class)
                .subscribeWith(new LoadingSubscriber<HomeCourseBean>(getActivity()) {
                    @Override
                    protected void onSuccess(HomeCourseBean t) {
                        if (getViewer() != null) {
                            viewer.getHomeInfoSuc(t);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs first and the exception message is then shown as a
                        // toast. The viewer itself receives no error callback.
                        super.onError(e);
                        ToastUtils.show(e.getMessage());
                    }
                });
    }
}
