/*
 * View side of the exam answer sheet: one callback that takes the parsed answers.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.ixderel.ketang.app.module.home.bean.ExamAnswerSheetBean;
import com.yu.common.mvp.Viewer;

/**
 * Receives the user's exam answers. It is never called with null.
 */
public interface AnswerSheetViewer extends Viewer {
    void initData(ExamAnswerSheetBean bean);
}
