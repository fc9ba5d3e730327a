/*
 * Loads the category listing and paged course lists over HTTP and hands each decoded result to the
 * attached ZTCategoryViewer. The two requests are independent and asynchronous. Each success
 * callback forwards its bean only while getViewer() returns non-null, and failures are left
 * entirely to LoadingSubscriber.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import android.annotation.SuppressLint;

import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home_zt.bean.CategoryBean;
import com.ixderel.ketang.app.module.home_zt.bean.CourseListBean;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.yu.common.framework.BaseViewPresenter;

@SuppressLint("CheckResult")
public class ZTCategoryPresenter extends BaseViewPresenter<ZTCategoryViewer> {

    public ZTCategoryPresenter(ZTCategoryViewer viewer) {
        super(viewer);
    }

    /**
     * Requests category/index with only the access-token flag. Unlike getCourseList, it adds no
     * token query parameter.
     */
    public void getCategory() {
        XHttp.get("category/index")
                .accessToken(true)
                .execute(CategoryBean.class)
                .subscribeWith(new LoadingSubscriber<CategoryBean>(getActivity()) {
                    @Override
                    protected void onSuccess(CategoryBean t) {
                        if (getViewer() != null) {
                            viewer.getCategorySuc(t);
                        }
                    }
                });
    }

    /**
     * offset and limit are sent as decimal strings, so offset 20 and limit 10 become "20" and
     * "10". categoryId and sort pass through unchanged, and the user token is read from
     * UserProfile each time the method is called.
     */
    public void getCourseList(String categoryId, String sort, int offset, int limit) {
        XHttp.get("course/list")
                .accessToken(true)
                .params("categoryId", categoryId)
                .params("sort", sort)
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("offset", offset + "")
                .params("limit", limit + "")
                .execute(CourseListBean.class)
                .subscribeWith(new LoadingSubscriber<CourseListBean>(getActivity()) {
                    @Override
                    protected void onSuccess(CourseListBean t) {
                        if (getViewer() != null) {
                            viewer.getCourseListSuc(t);
                        }
                    }
                });
    }
}
