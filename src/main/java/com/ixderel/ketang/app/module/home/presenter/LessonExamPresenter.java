/*
 * Starts an exam by POSTing to its answers endpoint and hands the returned StartExamBean to the
 * LessonExamViewer.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.StartExamBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class LessonExamPresenter extends BaseViewPresenter<LessonExamViewer> {
    public LessonExamPresenter(LessonExamViewer viewer) {
        super(viewer);
    }

    /**
     * POSTs with no request body to "exam/{id}/answers"; for example, id "5" gives
     * "exam/5/answers". Only a non-null StartExamBean from a successful response reaches setData,
     * and only while the viewer still exists.
     */
    public void getData(String id) {
        XHttp.<StartExamBean>post(String.format("exam/%1$s/answers", id))
                .accessToken(true)
                .execute(StartExamBean.class)
                .subscribeWith(new LoadingSubscriber<StartExamBean>(getActivity()) {
                    @Override
                    protected void onSuccess(StartExamBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setData(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {

                        }
                    }
                });
    }
}
