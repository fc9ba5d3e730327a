/*
 * Fetches one course's detail with a GET on course/{id}/info, sends the stored user token, and
 * passes a non-null result to the attached ZTCourseDetailViewer through setCourseDetail.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

//课程详情
@SuppressLint("CheckResult")
public class ZTCourseDetailPresenter extends BaseViewPresenter<ZTCourseDetailViewer> {

    public ZTCourseDetailPresenter(ZTCourseDetailViewer viewer) {
        super(viewer);
    }

    //课程详情
    public void getCourseDetail(String id){
        // For id "7" the path is course/7/info. A new request is built and subscribed on every
        // call, so repeated calls send repeated requests.
        XHttp.<ZTCourseDetailBean>get(String.format("course/%1$s/info", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseDetailBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseDetailBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTCourseDetailBean o) {
                        // The result is dropped when the viewer is gone or the body parsed to
                        // null, and the error path makes no viewer call either.
                        if(getViewer() != null && o != null){
                            viewer.setCourseDetail(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }
}
