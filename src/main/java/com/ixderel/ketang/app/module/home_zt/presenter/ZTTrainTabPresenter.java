/*
 * Loads the full project list and the exam list for the training tab, forwarding each bean to
 * ZTTrainTabViewer on success while getViewer() is non-null. Its getExamList matches
 * ZTTrainPresenter's except that showType is "list".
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
public class ZTTrainTabPresenter extends BaseViewPresenter<ZTTrainTabViewer> {

    public ZTTrainTabPresenter(ZTTrainTabViewer viewer) {
        super(viewer);
    }

    /**
     * dataSort is appended without an emptiness check. Java string concatenation therefore turns
     * null into project/list?sort=null and an empty string into project/list?sort= with no value.
     */
    public void getTrainList(String dataSort) {
        XHttp.get("project/list?sort=" + dataSort)
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(TrainBean.class)
                .subscribeWith(new LoadingSubscriber<TrainBean>(getActivity()) {
                    @Override
                    protected void onSuccess(TrainBean t) {
                        if (getViewer() != null) {
                            viewer.getTrainListSuc(t);
                        }
                    }
                });
    }

    /**
     * The sort query is added only for a non-empty dateSort; for example, "asc" gives
     * project/exam/list?sort=asc. Otherwise the bare path is requested, and the token and showType
     * parameters follow on either branch.
     */
    public void getExamList(String dateSort) {
        GetRequest request;
        if (!TextUtils.isEmpty(dateSort)) {
            request = XHttp.get("project/exam/list?sort=" + dateSort);
        } else {
            request = XHttp.get("project/exam/list");
        }

        request.accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("showType", "list")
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
