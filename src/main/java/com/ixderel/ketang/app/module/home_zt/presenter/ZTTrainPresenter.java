/*
 * Loads projects and exams for the training view. getProject reads project/lateList and
 * getExamList reads project/exam/list, and each forwards its bean to ZTTrainViewer on success
 * while getViewer() is non-null. The exam request is tagged with showType "index";
 * ZTTrainTabPresenter issues the same request tagged with "list".
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.request.GetRequest;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTTrainPresenter extends BaseViewPresenter<ZTTrainViewer> {

    public ZTTrainPresenter(ZTTrainViewer viewer) {
        super(viewer);
    }

    public void getProject() {
        XHttp.get("project/lateList")
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(TrainBean.class)
                .subscribeWith(new LoadingSubscriber<TrainBean>(getActivity()) {
                    @Override
                    protected void onSuccess(TrainBean t) {
                        if (getViewer() != null) {
                            viewer.getProjectSuc(t);
                        }
                    }
                });
    }

    /**
     * A non-empty dateSort is appended directly into the URL as the sort query, so "asc" gives
     * project/exam/list?sort=asc. A null or empty value, both caught by TextUtils.isEmpty, leaves
     * sort off entirely.
     */
    public void getExamList(String dateSort) {
        GetRequest request;
        if (!TextUtils.isEmpty(dateSort)) {
            request = XHttp.get("project/exam/list?sort=" + dateSort);
        } else {
            request = XHttp.get("project/exam/list");
        }

        // Parameters are added after the path is chosen, so showType and token are sent on both
        // branches.
        request.accessToken(true)
                .params("showType", "index")
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ExamListBean.class)
                .subscribeWith(new LoadingSubscriber<ExamListBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ExamListBean t) {
                        if (getViewer() != null) {
                            viewer.getExamListSuc(t);
                        }
                    }
                });
    }


}
