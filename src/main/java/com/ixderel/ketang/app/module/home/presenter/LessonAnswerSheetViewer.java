/*
 * The screen side of LessonAnswerSheetPresenter: one flag callback for the answer push and one for
 * lesson completion.
 */
package com.ixderel.ketang.app.module.home.presenter;

import com.yu.common.mvp.Viewer;

/**
 * Both callbacks carry only a success flag. False means the request failed.
 */
public interface LessonAnswerSheetViewer extends Viewer {
    void setPushStatus(boolean isSuc);
    void setCompleteSuc(boolean isSuc);
}
