/*
 * Presenter that fetches the user's exam answers and hands them to AnswerSheetViewer. The request
 * goes through XHttp with the access token attached, and a LoadingSubscriber is bound to the
 * presenter's activity. The CheckResult suppression silences lint about the Disposable that
 * subscribeWith returns and this code ignores.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.ExamAnswerSheetBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class AnswerSheetPresenter extends BaseViewPresenter<AnswerSheetViewer> {
    public AnswerSheetPresenter(AnswerSheetViewer viewer) {
        super(viewer);
    }

    /**
     * Loads the user's answers to exam examId. Only a non-null success reaches the view; errors
     * are handled by the subscriber alone.
     */
    public void getMyExamAnswer(String examId) {
        // examId is formatted into the path as the first argument, so "12" gives
        // exam/12/answers/my. A null id becomes the text "null" in the path.
        XHttp.<ExamAnswerSheetBean>get(String.format("exam/%1$s/answers/my", examId))
                .accessToken(true)
                .execute(ExamAnswerSheetBean.class)
                .subscribeWith(new LoadingSubscriber<ExamAnswerSheetBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ExamAnswerSheetBean data) {
                        // getViewer may return null, so both checks run before initData.
                        if (getViewer() != null && data != null) {
                            getViewer().initData(data);
                        }
                    }
                });
    }
}
