/*
 * Loads a course's task list and the task the user last studied. Each is a GET on a path built
 * from the course id, carries the stored user token, and hands a non-null body to the
 * ZTCourseCatelogViewer given at construction. The two calls share no state and can run in any
 * order, and each result goes to its own viewer method. On failure only LoadingSubscriber's own
 * error handling runs, and no viewer method is called.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseDetailLastLearnBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

//课程目录
@SuppressLint("CheckResult")
public class ZTCourseCatelogPresenter extends BaseViewPresenter<ZTCourseCatelogViewer> {

    public ZTCourseCatelogPresenter(ZTCourseCatelogViewer viewer) {
        super(viewer);
    }


    //课程目录
    public void getCourseDetailCatelog(String id){
        // The id is placed straight into the path, so id "42" gives course/42/tasks. A null id
        // gives course/null/tasks, because String.format prints null as text.
        XHttp.<ZTCourseCatelogBean>get(String.format("course/%1$s/tasks", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseCatelogBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseCatelogBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTCourseCatelogBean o) {
                        // A result is passed on only while a viewer is attached and the parsed
                        // body is not null; otherwise it is dropped without notice.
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


    //课程最后一次学习
    public void getCourseDetailLastLearn(String id){
        // Same token handling as the catalog call, but on course/{id}/lastlearn/task, and its
        // result goes to setLastLearn.
        XHttp.<ZTCourseDetailLastLearnBean>get(String.format("course/%1$s/lastlearn/task", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseDetailLastLearnBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseDetailLastLearnBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTCourseDetailLastLearnBean o) {
                        if(getViewer() != null && o != null){
                            viewer.setLastLearn(o);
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
