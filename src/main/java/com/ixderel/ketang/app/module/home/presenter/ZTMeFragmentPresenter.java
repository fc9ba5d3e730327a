/*
 * Serves three independent calls: fetching the current user by token, fetching the message list,
 * and uploading a new avatar image. The first two are XHttp GETs flagged with accessToken(true)
 * that pass their parsed body to the viewer. The upload wraps the file in an OkHttp multipart part
 * and sends it through the AppApiServices interface created by XHttp's custom request, which
 * returns an ApiResult wrapper. Only the upload unwraps its payload.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.http.api.AppApiServices;
import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;
import com.ixderel.ketang.app.module.home.bean.ZTUserInfoBean;
import com.ixderel.ketang.app.module.home.bean.ZTUserinfo;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.ApiResult;
import com.xuexiang.xhttp2.request.CustomRequest;
import com.yu.common.framework.BaseViewPresenter;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@SuppressLint("CheckResult")
public class ZTMeFragmentPresenter extends BaseViewPresenter<ZTMeFragmentViewer> {

    public ZTMeFragmentPresenter(ZTMeFragmentViewer viewer) {
        super(viewer);
    }

    public void getUserInfo() {
        // The stored token is sent as the token parameter, and a non-null ZTUserinfo goes to
        // setUserInfo.
        XHttp.<ZTUserinfo>get("user/token/login")
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTUserinfo.class)
                .subscribeWith(new LoadingSubscriber<ZTUserinfo>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTUserinfo o) {
                        if (getViewer() != null && o != null) {
                            viewer.setUserInfo(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }

    public void getMessageList() {
        // Same message/list request as the message presenter, and the parsed list goes to
        // getMessageListSuc.
        XHttp.<ZTMessageBean>get("message/list")
                .accessToken(true)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTMessageBean.class)
                .subscribeWith(new LoadingSubscriber<ZTMessageBean>(getActivity()) {
                    @Override
                    protected void onSuccess(ZTMessageBean o) {
                        viewer.getMessageListSuc(o);
                    }
                });
    }


    public void uploadImgUrl(File file) {
        // The whole file becomes a request body typed multipart/form-data, and OkHttp reads it
        // when the body is written, so the file must still exist at that point.
        final RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent under the form field avatar with the file's own name, so a file at /cache/a.jpg
        // goes out with filename a.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);
        CustomRequest customRequest = XHttp.custom();
        // The token is passed to uploadFile as an argument, because this call goes through the
        // service interface rather than the params chain used by the other requests.
        customRequest.call(customRequest.create(AppApiServices.class).uploadFile(body, UserProfile.getInstance().getAppUserToken()))
                .subscribeWith(new LoadingSubscriber<ApiResult<ZTUserInfoBean>>(getActivity()) {
            @Override
            protected void onSuccess(ApiResult<ZTUserInfoBean> o) {
                // The URL handed on is data.largeAvatar inside the ApiResult payload; without a
                // viewer or a payload nothing is handed on.
                if (getViewer() != null && o.getData() != null && o.getData().data != null) {
                    getViewer().uploadImgUrlSuc(o.getData().data.largeAvatar);
                }
            }
        });
    }
}
