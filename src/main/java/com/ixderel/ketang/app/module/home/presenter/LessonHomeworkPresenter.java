/*
 * Loads one homework assignment and hands it to the LessonHomeworkViewer, passing null when the
 * request fails.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class LessonHomeworkPresenter extends BaseViewPresenter<LessonHomeworkViewer> {
    public LessonHomeworkPresenter(LessonHomeworkViewer viewer) {
        super(viewer);
    }

    /**
     * GETs "homework/{id}" with the access token; for example, id "3" gives "homework/3". A
     * success with a null body calls nothing, while an error calls setData(null), so the view sees
     * null only for failures.
     */
    public void getData(String id) {
        XHttp.<HomeWorkBean>get(String.format("homework/%1$s", id))
                .accessToken(true)
                .execute(HomeWorkBean.class)
                .subscribeWith(new LoadingSubscriber<HomeWorkBean>(getActivity()) {
                    @Override
                    protected void onSuccess(HomeWorkBean data) {
                        if (getViewer() != null && data != null) {
                            getViewer().setData(data);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null) {
                            getViewer().setData(null);
                        }
                    }
                });
    }
}
