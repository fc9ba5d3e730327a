/*
 * Shows a lesson exam's answer sheet as a six-column grid of answered or unanswered flags, and
 * submits the exam when the submit button is pressed. loadData reads the lesson, join status and
 * answer ids that newInstance stored, builds one flag per test-paper item from the options'
 * isChoose state, and wires the submit click. setUserVisibleHint rebuilds those flags each time
 * the page becomes visible after that first load. Submitting scores every item locally, then fires
 * pushAnswer and completeLesson together; each reports back through setPushStatus or
 * setCompleteSuc, and refreshStatus acts only once both have answered.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.adapter.AnswerSheetAdapter;
import com.ixderel.ketang.app.module.home.bean.ExamBean;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.PushExamBean;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonAnswerSheetPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonAnswerSheetViewer;
import com.sysavan.medialib.utils.ToastUtils;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LessonAnswerSheetFragment extends BaseFragment implements LessonAnswerSheetViewer {

    private RecyclerView recycle;
    private AnswerSheetAdapter adapter;
    /**
     * One entry per test-paper item, in item order, true when that item has at least one chosen
     * option; the adapter shows this same list, and the submit handler uses each entry's position
     * to find its item.
     */
    private List<Boolean> list = new ArrayList<>();
    /**
     * Stays true until loadData has built examBean and adapter, so setUserVisibleHint cannot use
     * them before they exist.
     */
    private boolean isFirst = true;
    private TextView text_push;

    private ExamBean examBean;
    private LessonDetailInfo.LessonsTreeBean bean;
    private boolean isJoinStatus;
    private String answerId;
    private int testpaperAnswerId;
    /**
     * Counts presenter callbacks received since the last submit; refreshStatus resets it to 0 once
     * it reaches 2.
     */
    private int count = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lesson_answer_sheet;
    }

    /**
     * loadData reads these arguments back under the same keys; bean must carry an exam with a test
     * paper, because loadData dereferences bean.getExam() and its items directly.
     */
    public static LessonAnswerSheetFragment newInstance(LessonDetailInfo.LessonsTreeBean bean, boolean isJoinStatus, String answerId, int testpaperAnswerId) {
        LessonAnswerSheetFragment fragment = new LessonAnswerSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putBoolean("isJoinStatus", isJoinStatus);
        bundle.putString("answerId", answerId);
        bundle.putInt("testpaperAnswerId", testpaperAnswerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setView(@Nullable Bundle bundle) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rebuild picks up choices changed while the page was hidden; for items whose chosen
        // options are [none], [B] and [A, C], the list becomes [false, true, true], and the same
        // list object is handed to setNewData.
        if (isVisibleToUser && !isFirst) {
            list.clear();
            for (ExamBean.TestpaperBean.ItemsBean bean : examBean.getTestpaper().getItems()) {
                boolean isHave = false;
                for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean option : bean.getQuiz().getOptions()) {
                    if (option.isChoose())
                        isHave = true;
                }
                list.add(isHave);
            }
            adapter.setNewData(list);
        }

    }

    @Override
    protected void loadData() {
        recycle = bindView(R.id.recycle);
        text_push = bindView(R.id.text_push);
        Bundle arguments = getArguments();
        if (arguments != null) {
            bean = (LessonDetailInfo.LessonsTreeBean) arguments.getSerializable("bean");
            examBean = bean.getExam();
            isJoinStatus = arguments.getBoolean("isJoinStatus", false);
            answerId = arguments.getString("answerId");
            testpaperAnswerId = arguments.getInt("testpaperAnswerId", 0);
        }
        // The submit button only appears when isJoinStatus is true, so without it no submission
        // can start from this page.
        if (!isJoinStatus) {
            text_push.setVisibility(View.GONE);
        } else {
            text_push.setVisibility(View.VISIBLE);
        }
        list.clear();
        for (ExamBean.TestpaperBean.ItemsBean bean : examBean.getTestpaper().getItems()) {
            boolean isHave = false;
            for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean option : bean.getQuiz().getOptions()) {
                if (option.isChoose())
                    isHave = true;
            }
            list.add(isHave);
        }
        adapter = new AnswerSheetAdapter(R.layout.item_answer_sheet, list);
        recycle.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        recycle.setAdapter(adapter);
        isFirst = false;
        text_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushExamBean pushExamBean = new PushExamBean();
                pushExamBean.setExamId(examBean.getId());
                PushExamBean.TestpaperAnswerBean answerBean = new PushExamBean.TestpaperAnswerBean();
                answerBean.setTestpaperId(examBean.getTestpaper().getId());
                answerBean.setId(testpaperAnswerId);
                List<PushExamBean.TestpaperAnswerBean.QuizAnswersBean> quizAnswersList = new ArrayList<>();
                // position starts at -1 and is incremented before use, so the first flag maps to
                // item 0; this pairing relies on list having been built from the same items in the
                // same order.
                int position = -1;
                for (Boolean b : list) {
                    position += 1;
                    PushExamBean.TestpaperAnswerBean.QuizAnswersBean bean = new PushExamBean.TestpaperAnswerBean.QuizAnswersBean();
                    bean.setIndex(position);
                    ExamBean.TestpaperBean.ItemsBean itemsBean = examBean.getTestpaper().getItems().get(position);
                    bean.setTestpaperItemId(itemsBean.getId());
                    // For true/false items, the answer is "true" when the chosen option's label is
                    // "是" and "false" otherwise; correctness and score follow that option's
                    // isCorrect flag, giving the full item score or 0. If several options are
                    // chosen, the last one overwrites the earlier ones. An unanswered item sends a
                    // null answer, incorrect, with score 0.
                    if (itemsBean.getQuiz().getType().equals("TRUE_OR_FALSE")) {
                        if (b) {
                            for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean options : itemsBean.getQuiz().getOptions()) {
                                if (options.isChoose()) {
                                    if (options.getLabel().equals("是")) {
                                        bean.setAnswer("true");
                                    } else {
                                        bean.setAnswer("false");
                                    }


                                    if (options.isCorrect()) {
                                        bean.setCorrect(options.isCorrect());
                                        bean.setScore(itemsBean.getScore());
                                    } else {
                                        bean.setCorrect(options.isCorrect());
                                        bean.setScore(0);
                                    }

                                }
                            }
                        } else {
                            bean.setAnswer(null);
                            bean.setCorrect(false);
                            bean.setScore(0);
                        }
                    } else {
                        // Other item types are scored all-or-nothing: correct only when the chosen
                        // set equals the correct set exactly. With options A, B, C and correct A
                        // and C: choosing A and C sends [0, 2] with full score; choosing only A
                        // fails because C is correct but unchosen; choosing all three fails
                        // because B is chosen but incorrect.
                        if (b) {
                            List<Integer> integerList = new ArrayList<>();
                            int index = -1;
                            boolean status = true;
                            for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean options : itemsBean.getQuiz().getOptions()) {
                                index += 1;
                                if (options.isChoose()) {
                                    integerList.add(index);
                                    if (!options.isCorrect()) {
                                        status = false;
                                    }
                                } else {
                                    if (options.isCorrect()) {
                                        status = false;
                                    }

                                }
                            }
                            bean.setSelectedOptionIndices(integerList);
                            bean.setCorrect(status);
                            if(status){
                               bean.setScore(itemsBean.getScore());
                            }else{
                                bean.setScore(0);
                            }
                        } else {
                            bean.setSelectedOptionIndices(new ArrayList<Integer>());
                            bean.setCorrect(false);
                            bean.setScore(0);
                        }


                    }

                    quizAnswersList.add(bean);

                }
                answerBean.setQuizAnswers(quizAnswersList);
                pushExamBean.setTestpaperAnswer(answerBean);
                // Both requests start at once without waiting for each other. Their results may
                // arrive in either order through setPushStatus and setCompleteSuc.
                mPresenter.pushAnswer(examBean.getId() + "", answerId, pushExamBean);
                mPresenter.completeLesson(bean.getCourseId() + "", bean.getId() + "");
            }
        });
    }

    @PresenterLifeCycle
    private LessonAnswerSheetPresenter mPresenter = new LessonAnswerSheetPresenter(this);

    /**
     * Latest outcome of each request; refreshStatus reads them only when count reaches 2.
     */
    private boolean isPushSuc = false, isCompleteSuc = false;

    @Override
    public void setPushStatus(boolean isSuc) {
        count += 1;
        isPushSuc = isSuc;
        refreshStatus();
    }

    @Override
    public void setCompleteSuc(boolean isSuc) {
        count += 1;
        isCompleteSuc = isSuc;
        refreshStatus();

    }

    /**
     * Waits until both callbacks have been counted, then resets count so a later submit starts
     * fresh. Only when both succeeded does it open AnswerSheetActivity with the lesson, exam id,
     * exam name and join status, post RefreshCourseCatelogEvent, and finish. If either failed,
     * nothing more happens and the page stays open for another submit.
     */
    public void refreshStatus() {
        if (count == 2) {
            count = 0;
            if (isPushSuc && isCompleteSuc) {
                ToastUtils.showToast("提交成功!");
                startActivity(new Intent(getActivity(), AnswerSheetActivity.class).putExtra("bean", bean).putExtra("examId", bean.getExam().getId() + "").putExtra("title", bean.getExam().getName()).putExtra("isJoinStatus", isJoinStatus));
                EventBus.getDefault().post(new RefreshCourseCatelogEvent());
                finish();
            }
        }

    }
}
