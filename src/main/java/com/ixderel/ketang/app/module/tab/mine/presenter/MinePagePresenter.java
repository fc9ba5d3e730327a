/*
 * Fetches the current user's profile for the Mine tab with the access token attached and passes it
 * to MinePageViewer on the main thread. Unlike the other presenters, it subscribes with
 * NoTipRequestSubscriber, which is built without an activity.
 */
package com.ixderel.ketang.app.module.tab.mine.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.module.tab.mine.bean.UserDataBean;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.request.GetRequest;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

@SuppressLint("CheckResult")
public class MinePagePresenter extends BaseViewPresenter<MinePageViewer> {


    public MinePagePresenter(MinePageViewer viewer) {
        super(viewer);
    }



    public void getUserInfo() {


        // Same users/current endpoint that UserIfoPresenter.getUserInfo calls.
        GetRequest getRequest=XHttp.get("users/current")
                .accessToken(true);
        getRequest.execute(UserDataBean.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new NoTipRequestSubscriber<UserDataBean>() {
                    @Override
                    protected void onSuccess(UserDataBean userDataBean) {


                        // Delivery is skipped if the viewer has detached before the response
                        // arrives.
                        if(getViewer()!=null){

                            getViewer().setUserInfo(userDataBean);

                        }

                    }
                });




    }

}
