/*
 * Loads an exam's information and starts an exam attempt for a ZTPeixunExamViewer. Each method
 * sends a GET under "exam/{examId}/..." with the stored user token and parses the reply into its
 * own bean type. A non-null result goes to the matching viewer callback: showData for the info and
 * startExam for the start reply. Nothing in this class makes startExam wait for getExamDetail, so
 * the caller decides the order.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTExamStartBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunExamBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTPeixunExamPresenter extends BaseViewPresenter<ZTPeixunExamViewer> {


    public ZTPeixunExamPresenter(ZTPeixunExamViewer viewer) {
        super(viewer);
    }

    public void getExamDetail(String examId) {
        // For example, examId "7" requests "exam/7/info".
        XHttp.get(String.format("exam/%1$s/info", examId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTPeixunExamBean.class)
                .subscribeWith(new LoadingSubscriber<ZTPeixunExamBean>(getActivity()) {
                    @Override
                    protected void onSuccess(final ZTPeixunExamBean bean) {
                        // showData runs only while a viewer is attached and the parsed info bean
                        // is non-null.
                        if (getViewer() != null) {
                            if (bean != null) {
                                viewer.showData(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure only the subscriber's own error handling runs, and showData
                        // is not called.
                        super.onError(e);
                        getViewer();
                    }
                });
    }

    /**
     * Requests "exam/{examId}/start" with repeat always sent as "1". A non-null response is
     * passed to the viewer's startExam.
     */
    public void startExam(String examId) {
        XHttp.get(String.format("exam/%1$s/start", examId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("repeat", "1")
                .execute(ZTExamStartBean.class)
                .subscribeWith(new LoadingSubscriber<ZTExamStartBean>(getActivity()) {
                    @Override
                    protected void onSuccess(final ZTExamStartBean bean) {
                        // startExam on the viewer is reached only with an attached viewer and a
                        // non-null start bean.
                        if (getViewer() != null) {
                            if (bean != null) {
                                viewer.startExam(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed start request never reaches the viewer's startExam, so the
                        // viewer must not assume an attempt began.
                        super.onError(e);
                        getViewer();
                    }
                });
    }
}
