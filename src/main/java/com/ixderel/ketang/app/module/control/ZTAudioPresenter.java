/*
 * Loads a course task's study data for an audio screen and hands it to the ZTAudioViewer, and also
 * reports listening progress. getPeixunStudy and getPeixunStudyChange first try
 * getLocalZTCourseStudyBean, which points the media URI at a downloaded audio file, and fall back
 * to the course/task endpoint only when no local copy is found. Every request carries the user
 * token and runs through a LoadingSubscriber bound to the current activity. In the task-loading
 * calls, a result is dropped when the viewer is gone or the response body is null.
 */
package com.ixderel.ketang.app.module.control;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

/**
 * The subscriber returned by each subscribeWith call is not kept, which is what the CheckResult
 * lint check would otherwise flag.
 */
@SuppressLint("CheckResult")
public class ZTAudioPresenter extends BaseViewPresenter<ZTAudioViewer> {

    public ZTAudioPresenter(ZTAudioViewer viewer) {
        super(viewer);
    }


    /**
     * 获取本地的数据
     */
    protected ZTCourseStudyBean.DataBean getLocalZTCourseStudyBean(String taskId){
        // The download manager is looked up with the application context rather than the activity
        // itself.
        DownloadManager downloadManager = DownloadManager.getDownloadManager(getActivity().getApplicationContext());
        ZTCourseStudyDownloadBean bean = downloadManager.getDownloadTaskListByTaskId(taskId);
        // A local bean is used only when a download record with a study bean exists and a
        // non-empty local audio path is found; in every other case null is returned, which tells
        // callers to fetch from the server.
        if (bean != null && bean.getZtCourseStudyBean() != null){
            ZTCourseStudyBean.DataBean data = bean.getZtCourseStudyBean();
            String localFilePath = downloadManager.getLocalAudioFilePath(taskId);
            if (!TextUtils.isEmpty(localFilePath)){
                // Replaces the bean's media URI with the local file path, so the viewer plays the
                // downloaded file instead of the remote one.
                data.setMediaUri(localFilePath);
                return data;
            }

        }
        return null;
    }


    /**
     * 获取任务数据
     */
    public void getTask(String taskId){
        // The task id is formatted into the path, so taskId "42" requests "course/task/42".
        XHttp.get(String.format("course/task/%1$s", taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseStudyBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTCourseStudyBean ztCourseStudyBean) {
                        // Guards against a viewer that has already been detached and against an
                        // empty response.
                        if (getViewer() == null || ztCourseStudyBean == null) {
                            return;
                        }

                        // This request reports through showTask, whereas the study requests below
                        // use showData or showDataChange.
                        viewer.showTask(ztCourseStudyBean);
                    }


                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }

                });
    }

    /**
     * 实训馆请求数据
     */
    public void getPeixunStudy(String taskId,String courseId) {

        // Local data takes priority; when it is found, no request is made and no loading dialog is
        // shown.
        ZTCourseStudyBean.DataBean dataBean = getLocalZTCourseStudyBean(taskId);
        if (dataBean != null ){
           ZTCourseStudyBean ztCourseStudyBean = new  ZTCourseStudyBean();
           ztCourseStudyBean.setData(dataBean);
           // The local bean is wrapped in a fresh ZTCourseStudyBean so the viewer gets the same
           // shape as a server response.
           viewer.showData(ztCourseStudyBean,courseId);
            Log.d("ZTAudioPresenter","get local bean");
            return;
        }

        XHttp.get(String.format("course/task/%1$s", taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseStudyBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTCourseStudyBean ztCourseStudyBean) {
                        if (getViewer() == null || ztCourseStudyBean == null) {
                            return;
                        }

                        viewer.showData(ztCourseStudyBean,courseId);
                    }


                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }

                });
    }

    /**
     * 实训馆请求数据
     */
    public void getPeixunStudyChange(String taskId,String courseId) {

        // As in getPeixunStudy, a local hit is delivered through showData.
        ZTCourseStudyBean.DataBean dataBean = getLocalZTCourseStudyBean(taskId);
        if (dataBean != null ){
            ZTCourseStudyBean ztCourseStudyBean = new ZTCourseStudyBean();
            ztCourseStudyBean.setData(dataBean);
            viewer.showData(ztCourseStudyBean,courseId);
            Log.d("ZTAudioPresenter","get local bean");
            return;
        }

        XHttp.get(String.format("course/task/%1$s", taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTCourseStudyBean.class)
                .subscribeWith(new LoadingSubscriber<ZTCourseStudyBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTCourseStudyBean ztCourseStudyBean) {
                        if (getViewer() == null || ztCourseStudyBean == null) {
                            return;
                        }

                        // Only a server result on this path is delivered through showDataChange.
                        viewer.showDataChange(ztCourseStudyBean,courseId);
                    }


                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }

                });
    }

    /**
     * Sends lastLearnTime to "{courseId}/trigger/{taskId}" and repeats both ids as query
     * parameters, so courseId "7" and taskId "42" call "7/trigger/42". The response body is
     * ignored.
     */
    public void uploadProgress(String courseId,String taskId,String lastLearnTime){

        XHttp.get(String.format("%1$s/trigger/%2$s", courseId, taskId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("lastLearnTime",lastLearnTime)
                .params("taskId",taskId)
                .params("courseId",courseId)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object s) {}

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
    }
}
