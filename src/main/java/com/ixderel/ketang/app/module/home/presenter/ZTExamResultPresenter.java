/*
 * Fetches the result of one exam with a GET on exam/{id}/result, sends the stored user token, and
 * gives a non-null result to the attached ZTExamResultViewer through setData.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTExamResultBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTExamResultPresenter extends BaseViewPresenter<ZTExamResultViewer> {

    public ZTExamResultPresenter(ZTExamResultViewer viewer) {
        super(viewer);
    }


    public void getExamResult(String id){
        // Exam id "3" gives exam/3/result, and a null id gives exam/null/result.
        XHttp.<ZTExamResultBean>get(String.format("exam/%1$s/result", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTExamResultBean.class)
                .subscribeWith(new LoadingSubscriber<ZTExamResultBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTExamResultBean o) {
                        // Nothing is shown when the viewer is detached or the body is null, and
                        // the error path makes no viewer call either.
                        if (getViewer() != null && o != null) {
                            viewer.setData(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }
}
