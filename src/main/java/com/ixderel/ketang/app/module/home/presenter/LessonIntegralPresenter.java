/*
 * Loads the credits ranking for one id and passes it to the LessonIntegralViewer.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.LessonIntegralBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class LessonIntegralPresenter extends BaseViewPresenter<LessonIntegralViewer> {
    public LessonIntegralPresenter(LessonIntegralViewer viewer) {
        super(viewer);
    }

    /**
     * GETs "credits/ranking/{id}"; for example, id "8" gives "credits/ranking/8". setData is
     * called only for a non-null LessonIntegralBean while the viewer exists. A failure goes only
     * through LoadingSubscriber's own error handling, so the view keeps what it showed before.
     */
    public void getRankData(String id) {
        XHttp.<LessonIntegralBean>get(String.format("credits/ranking/%1$s", id))
                .accessToken(true)
                .execute(LessonIntegralBean.class)
                .subscribeWith(new LoadingSubscriber<LessonIntegralBean>(getActivity()) {
                    @Override
                    protected void onSuccess(LessonIntegralBean data) {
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
