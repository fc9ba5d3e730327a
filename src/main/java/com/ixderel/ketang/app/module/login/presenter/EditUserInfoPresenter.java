/*
 * Loads, edits and saves the current user's profile for an EditUserInfoViewer. The profile is read
 * from users/current and written back as a JSON POST to users/{id}; a new avatar is uploaded
 * separately, and its cloud URL is handed to the viewer. Each request sends the access token and
 * runs through a LoadingSubscriber bound to the current activity, and each viewer callback is
 * skipped when getViewer() is null.
 */
package com.ixderel.ketang.app.module.login.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.ixderel.ketang.app.sdk.oss.OssConfig;
import com.ixderel.ketang.app.sdk.oss.PersistenceResponse;
import com.ixderel.ketang.app.sdk.oss.UploadImage;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class EditUserInfoPresenter extends BaseViewPresenter<EditUserInfoViewer> {
    public EditUserInfoPresenter(EditUserInfoViewer viewer) {
        super(viewer);
    }

    /**
     * Fetches the signed-in user's record; the viewer receives it only if getViewer() is non-null
     * when the reply arrives.
     */
    public void getUserInfo() {
        XHttp.get("users/current")
                .accessToken(true)
                .execute(UserDataBean.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<UserDataBean>(getActivity()) {
                    @Override
                    protected void onSuccess(UserDataBean userDataBean) {
                        if (getViewer() != null) {
                            getViewer().setUserInfo(userDataBean);
                        }
                    }
                });
    }

    /**
     * Two steps: fetch temporary OSS credentials, then upload the local picture with them off the
     * main thread. The viewer hears only of an upload that succeeds with a non-empty cloud URL.
     * Any other outcome is dropped without a message.
     */
    public void uploadImgUrl(String picUri) {
        // The observeOn(Schedulers.io()) in this chain moves the map, and so the blocking upload,
        // onto an IO thread; the scheduler transform after it carries the response on to
        // onSuccess. The file is uploaded with a ".png" suffix whatever the picture's type.
        XHttp.get("aliyun/stsToken")
                .accessToken(true)
                .execute(OssConfig.class)
                .observeOn(Schedulers.io())
                // uploadFile returns its result directly, so the upload has finished before
                // onSuccess runs.
                .map(data -> UploadImage.uploadFile(getActivity(), ".png", picUri, data))
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<PersistenceResponse>(getActivity()) {
                    @Override
                    protected void onSuccess(PersistenceResponse persistenceResponse) {
                        if (!persistenceResponse.success || TextUtils.isEmpty(persistenceResponse.cloudUrl)) {
                            return;
                        }

                        if (getViewer() != null) {
                            getViewer().updateUserHeaderSuccess(persistenceResponse.cloudUrl);
                        }


                    }
                });
    }

    /**
     * Posts the whole bean as the JSON body to users/{id}, so the id must already be set; for
     * example, id 7 targets users/7. On success, an optional follow-up action runs and then the
     * screen closes.
     */
    public void updateUserInfo(UserDataBean userDataBean, String action) {
        XHttp.post("users/" + userDataBean.id)
                .accessToken(true)
                .requestBody(HttpUtils.getJsonRequestBody(userDataBean))
                .execute(Object.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object o) {
                        // The action is handled before finish(), so it still has a live activity
                        // to start from; a null or empty action skips straight to closing.
                        if (!TextUtils.isEmpty(action)) {
                            BaseActionHelper.with(getActivity()).handleAction(action);
                        }
                        getActivity().finish();
                    }
                });
    }
}
