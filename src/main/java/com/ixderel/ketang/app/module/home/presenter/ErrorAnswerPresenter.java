/*
 * Presenter that fetches the whole error book with the access token and passes it to
 * ErrorAnswerViewer. The request goes through a LoadingSubscriber bound to the presenter's
 * activity. The CheckResult suppression covers the ignored Disposable.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ErrorAnswerPresenter extends BaseViewPresenter<ErrorAnswerViewer> {
    public ErrorAnswerPresenter(ErrorAnswerViewer viewer) {
        super(viewer);
    }

    /**
     * Loads the error book behind a loading dialog. Only a non-null success reaches the view.
     */
    public void getData() {
        // A GET on the base path lists entries, while ErrorAnswerDetailPresenter POSTs to
        // quizbookmarks/{id} to remove one. A screen can call getData again after deleteSuc to see
        // the shorter list.
        XHttp.<ErrorAnswerBean>get("quizbookmarks")
                .accessToken(true)
                .execute(ErrorAnswerBean.class)
                .subscribeWith(new LoadingSubscriber<ErrorAnswerBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ErrorAnswerBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setData(data);
                        }
                    }
                });
    }
}
