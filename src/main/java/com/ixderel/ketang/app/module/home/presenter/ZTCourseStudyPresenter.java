/*
 * Loads a course task's study data and reports learning progress to the server. Two methods send
 * the identical GET on course/task/{id} and differ only in their callback: showData from
 * getCourseStudy, showDataChange from getCourseStudyChange. This lets the viewer tell which call
 * produced the data. uploadProgress sends a GET with the last learn time and never reads the
 * response.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTCourseStudyPresenter extends BaseViewPresenter<ZTCourseStudyViewer> {

    public ZTCourseStudyPresenter(ZTCourseStudyViewer viewer) {
        super(viewer);
    }

    //课程任务
    public void getCourseStudy(String id){
        XHttp.<ZTCourseStudyBean>get(String.format("course/task/%1$s", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseStudyBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTCourseStudyBean o) {
                        if(getViewer() != null && o != null){
                            viewer.showData(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }

    //切换课程任务
    public void getCourseStudyChange(String id){
        // This is the same request as getCourseStudy with only the callback changed, so any change
        // to the endpoint or its parameters must be made in both methods.
        XHttp.<ZTCourseStudyBean>get(String.format("course/task/%1$s", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseStudyBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTCourseStudyBean o) {
                        if(getViewer() != null && o != null){
                            viewer.showDataChange(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }


    /**
     * type becomes the first path segment and id the last, so type "course" and id "9" give
     * course/trigger/9. time is sent unchanged as lastLearnTime, in whatever format the caller
     * supplies.
     */
    public void uploadProgress(String type,String id,String time){
        XHttp.<Object>get(String.format("%1$s/trigger/%2$s",type,id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("lastLearnTime", time)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()){
                    // Success needs no action here, and the response body is not read.
                    @Override
                    protected void onSuccess(Object o) {
                    }

                    // Errors get only LoadingSubscriber's default handling. No viewer callback is
                    // made, so the caller is not told whether the progress was recorded.
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
    }

}
