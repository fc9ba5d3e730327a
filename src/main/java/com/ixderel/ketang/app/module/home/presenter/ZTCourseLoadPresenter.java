/*
 * Fetches a course task list with showType set to download, and fetches the study data of a single
 * task by task id. Both calls send the stored user token and pass a non-null result to the
 * attached ZTCourseLoadViewer: the list to setCourseCatelog and the task to showData. The calls
 * share no state and can be made in any order.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

/**
 * Lint's CheckResult warning is silenced because every method here discards the value returned by
 * subscribeWith.
 */
@SuppressLint("CheckResult")
public class ZTCourseLoadPresenter extends BaseViewPresenter<ZTCourseLoadViewer> {

    public ZTCourseLoadPresenter(ZTCourseLoadViewer viewer) {
        super(viewer);
    }
    //课程目录（下载）
    public void getCourseDetailCatelog(String id){
        // The extra showType=download parameter is the only difference from the catalog
        // presenter's request to the same course/{id}/tasks path.
        XHttp.<ZTCourseCatelogBean>get(String.format("course/%1$s/tasks", id))
                .params("showType", "download")
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseCatelogBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseCatelogBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTCourseCatelogBean o) {
                        if(getViewer() != null && o != null){
                            viewer.setCourseCatelog(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }

    //课程任务
    public void getCourseStudy(String id){
        // Here the id is a task id, not a course id: id "15" requests course/task/15.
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
}
