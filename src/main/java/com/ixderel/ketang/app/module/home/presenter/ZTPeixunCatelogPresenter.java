/*
 * Works like the course catalog presenter, but for projects. It loads a project's item list from
 * project/{id}/items and its last-studied task from project/{id}/lastlearn/task. Each GET carries
 * the stored user token, and a non-null body goes to setPeixunCatelog or setLastLearn on the
 * attached ZTPeixunCatelogViewer. The two calls are independent, and the error path calls no
 * viewer method.
 */
package com.ixderel.ketang.app.module.home.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunDetailLastLearnBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;

//培训目录
@SuppressLint("CheckResult")
public class ZTPeixunCatelogPresenter extends BaseViewPresenter<ZTPeixunCatelogViewer> {

    public ZTPeixunCatelogPresenter(ZTPeixunCatelogViewer viewer) {
        super(viewer);
    }


    //培训目录
    public void getPeixunDetailCatelog(String id){
        // Project id "8" gives project/8/items, and a null id becomes project/null/items.
        XHttp.<ZTPeixunCatelogBean>get(String.format("project/%1$s/items", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTPeixunCatelogBean.class)
                .subscribeWith(new LoadingSubscriber<ZTPeixunCatelogBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTPeixunCatelogBean o) {
                        // Results are dropped when no viewer is attached or the body parsed to
                        // null.
                        if(getViewer() != null && o != null){
                            viewer.setPeixunCatelog(o);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        getViewer();
                    }
                });
    }


    //培训最后一次学习
    public void getPeixunDetailLastLearn(String id){
        // The path has the same shape as the course version but under project, and the result goes
        // to setLastLearn.
        XHttp.<ZTPeixunDetailLastLearnBean>get(String.format("project/%1$s/lastlearn/task", id))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .execute(ZTPeixunDetailLastLearnBean.class)
                .subscribeWith(new LoadingSubscriber<ZTPeixunDetailLastLearnBean>(getActivity()){
                    @Override
                    protected void onSuccess(ZTPeixunDetailLastLearnBean o) {
                        if(getViewer() != null && o != null){
                            viewer.setLastLearn(o);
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
