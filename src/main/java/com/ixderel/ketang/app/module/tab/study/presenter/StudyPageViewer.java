/*
 * Callbacks for the presenter: one passes a course list with its type (0 replaces, else appends),
 * the other the ErrorAnswer count or null.
 */
package com.ixderel.ketang.app.module.tab.study.presenter;

import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.ixderel.ketang.app.module.tab.study.bean.MyStudyBean;
import com.yu.common.mvp.Viewer;

import java.util.ArrayList;

public interface StudyPageViewer extends Viewer {
    void setMyStudyList(ArrayList<MyStudyBean.CourseListItem> results, int type);

    void setCount(ErrorAnswerBean result);
}
