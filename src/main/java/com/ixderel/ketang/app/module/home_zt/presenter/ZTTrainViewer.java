/*
 * Callbacks that ZTTrainPresenter uses to deliver the project/lateList and project/exam/list
 * results after successful responses.
 */
package com.ixderel.ketang.app.module.home_zt.presenter;

import com.ixderel.ketang.app.module.training_zt.bean.ExamListBean;
import com.ixderel.ketang.app.module.training_zt.bean.TrainBean;
import com.yu.common.mvp.Viewer;

public interface ZTTrainViewer extends Viewer {
    void getProjectSuc(TrainBean t);

    void getExamListSuc(ExamListBean t);
}
