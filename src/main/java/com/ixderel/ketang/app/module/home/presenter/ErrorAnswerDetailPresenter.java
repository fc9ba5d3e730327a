/*
 * Presenter that removes one error-book entry with a POST that carries the access token, and tells
 * the view only on success. A LoadingSubscriber bound to the presenter's activity handles progress
 * and failures. The CheckResult suppression covers the ignored Disposable.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ErrorAnswerDetailPresenter extends BaseViewPresenter<ErrorAnswerDetailViewer> {
    public ErrorAnswerDetailPresenter(ErrorAnswerDetailViewer viewer) {
        super(viewer);
    }

    /**
     * Removes error-book entry id. The response content is ignored; only a non-null success
     * reaches the view.
     */
    public void delete(String id) {
        // The id goes into the path, so "12" gives quizbookmarks/12. ErrorAnswerPresenter uses the
        // same base path with GET to list entries.
        XHttp.<Object>post(String.format("quizbookmarks/%1$s", id))
                .accessToken(true)
                .execute(Object.class)
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object data) {
                        if (getViewer() != null && data != null) {
                            getViewer().deleteSuc();
                        }
                    }
                });
    }
}
