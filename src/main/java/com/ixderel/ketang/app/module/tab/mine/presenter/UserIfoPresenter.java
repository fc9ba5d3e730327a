/*
 * Backs the profile editing screen: it loads the current user, posts changes and uploads a new
 * avatar image. updateUserInfo reloads the profile after a successful post, so the viewer gets
 * fresh data through setUserInfo. The avatar upload runs as a chain that first fetches storage
 * credentials.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.ixderel.ketang.app.sdk.oss.OssConfig;
import com.ixderel.ketang.app.sdk.oss.PersistenceResponse;
import com.ixderel.ketang.app.sdk.oss.UploadImage;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.request.GetRequest;
import com.xuexiang.xhttp2.request.PostRequest;
import com.xuexiang.xhttp2.utils.HttpUtils;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

import io.reactivex.schedulers.Schedulers;

@SuppressLint("CheckResult")
public class UserIfoPresenter extends BaseViewPresenter<UserIfoViewer> {

    public UserIfoPresenter(UserIfoViewer viewer) {
        super(viewer);
    }

    public void getUserInfo() {

        // Same request as in MinePagePresenter, but with a loading subscriber tied to the
        // activity.
        GetRequest getRequest = XHttp.get("users/current")
                .accessToken(true);
        getRequest.execute(UserDataBean.class)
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

    public void updateUserInfo(UserDataBean userDataBean) {
        // Posts to users/<id>, so id 7 gives users/7, and the whole bean is serialized as the JSON
        // body.
        String url = "users/" + userDataBean.id;
        PostRequest postRequest = XHttp.post(url).accessToken(true).requestBody(HttpUtils.getJsonRequestBody(userDataBean));
        postRequest.execute(Object.class).compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<Object>(getActivity()) {
                    @Override
                    protected void onSuccess(Object o) {
                        // The response body is ignored; a fresh getUserInfo call supplies the
                        // updated profile.
                        getUserInfo();

                    }
                });


    }

    /**
     * Two steps: fetch the storage token config, then upload the image at url with a ".png" suffix
     * using that config, off the main thread.
     */
    public void uploadImgUrl(String url) {


        // Credentials are requested again for each upload.
        GetRequest getRequest = XHttp.get("aliyun/stsToken")
                .accessToken(true);
        getRequest.execute(OssConfig.class)
                .observeOn(Schedulers.io())
                .map(ossConfigBean -> UploadImage.uploadFile(getActivity(), ".png", url, ossConfigBean))
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<PersistenceResponse>(getActivity()) {
                    @Override
                    protected void onSuccess(PersistenceResponse response) {

                        // The viewer hears nothing when the upload fails or returns no URL.
                        if (response.success) {
                            if (!TextUtils.isEmpty(response.cloudUrl)) {
                                if (getViewer() != null) {
                                    getViewer().updateUserHeaderSuccess(response.cloudUrl);
                                }
                            }
                        }

                    }
                });

    }
}
