/*
 * Callbacks that ZTTrainTabPresenter uses to deliver the exam list and the project list, each
 * called only after a successful response.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.yu.common.mvp.Viewer;

public interface ZTTrainTabViewer extends Viewer {
    public void getExamListSuc(ExamListBean t);

    public void getTrainListSuc(TrainBean t);
}
