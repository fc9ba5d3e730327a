/*
 * Fetches the user's course pages and the ErrorAnswer count with XHttp using the access token, and
 * hands results to StudyPageViewer. getStudyCoursesList also settles the given RefreshLayout: type
 * 0 means first load or refresh, any other value means load-more, and that choice decides which
 * finish call runs and whether load-more is turned off. Each callback checks getViewer() for null
 * before calling the view.
 */
package com.ixderel.ketang.app.module.tab.study.presenter;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.ixderel.ketang.app.module.tab.study.bean.MyStudyBean;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.ixderel.ketang.app.subscriber.dialog.LoadingSubscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.framework.BaseViewPresenter;
import com.yu.common.utils.RxSchedulerUtils;

import java.util.ArrayList;

@SuppressLint("CheckResult")
public class StudyPagePresenter extends BaseViewPresenter<StudyPageViewer> {
    public StudyPagePresenter(StudyPageViewer viewer) {
        super(viewer);
    }

    /**
     * Asks for 20 courses per page; refresh may be null, and then only the viewer is updated.
     */
    public void getStudyCoursesList(FragmentActivity context, int page, RefreshLayout refresh, int type) {
        XHttp.get("learning/courses/my")
                .accessToken(true)
                .params("pageSize", 20)
                .params("page", page)
                .execute(MyStudyBean.class)
                .compose(RxSchedulerUtils._io_main_o())
                .subscribeWith(new LoadingSubscriber<MyStudyBean>(context) {
                    @Override
                    protected void onSuccess(MyStudyBean result) {
                        // A null body becomes an empty list, so with type 0 the shown courses are
                        // cleared and no last page is set.
                        ArrayList<MyStudyBean.CourseListItem> myStudyList = new ArrayList<>();
                        if (result != null) {
                            myStudyList = result.results;
                        }
                        if (getViewer() != null) {
                            getViewer().setMyStudyList(myStudyList, type);
                        }
                        boolean isLastPage = false;
                        // The last page is reached when the requested page is at or past totalPages.
                        // For example, with totalPages 3, loading page 3 turns off further
                        // load-more, and so does page 1 with no courses (totalPages 0).
                        if (result != null && page >= result.totalPages) {
                            isLastPage = true;
                        }
                        if (refresh != null) {
                            if (type == 0) {
                                refresh.finishRefresh();
                                // A refresh starts over: no-more holds again only on the last page.
                                refresh.resetNoMoreData();
                                if (isLastPage) {
                                    refresh.finishLoadmoreWithNoMoreData();
                                }
                            } else {
                                refresh.finishLoadmore();
                                if (isLastPage) {
                                    refresh.finishLoadmoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (refresh != null) {
                            // A failed refresh only stops the spinner and clears the no-more
                            // state; a failed load-more stops the footer and marks no more data,
                            // so load-more stays off until the next refresh resets it.
                            if (type == 0) {
                                refresh.finishRefresh();
                                refresh.resetNoMoreData();
                            } else {
                                refresh.finishLoadmore();
                                refresh.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    /**
     * Uses no refresh layout or paging; success with a null body leaves the badge unchanged, while
     * an error sends null, which the view shows as zero.
     */
    public void getErrorCount() {
        XHttp.get("quizbookmarks").accessToken(true)
                .execute(ErrorAnswerBean.class)
                .subscribeWith(new NoTipRequestSubscriber<ErrorAnswerBean>() {
                    @Override
                    protected void onSuccess(ErrorAnswerBean result) {
                        if (getViewer() != null && result != null)
                            getViewer().setCount(result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (getViewer() != null)
                            getViewer().setCount(null);
                    }
                });
    }


}
