/*
 * Shows the answer-sheet page that follows a lesson's homework questions and submits the whole
 * test paper. loadData reads the lesson bean from the arguments and builds one Boolean per
 * test-paper item, true when any of that item's options is chosen. It shows them in a six-column
 * grid, and setUserVisibleHint rebuilds the list whenever the page comes back into view. The
 * submit button scores every item locally and then fires two presenter requests, pushAnswer and
 * completeLesson, whose results arrive through setPushStatus and setCompleteSuc. refreshStatus
 * waits for both results and acts only when both succeeded.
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
import com.ixderel.ketang.app.module.home.bean.CloseActivityEvent;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.PushHomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonHWAnswerSheetPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonHWAnswerSheetViewer;
import com.sysavan.medialib.utils.ToastUtils;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LessonHWAnswerSheetFragment extends BaseFragment implements LessonHWAnswerSheetViewer {
    private RecyclerView recycle;
    private TextView text_push;
    /**
     * One entry per test-paper item, in item order, and true means at least one option of that
     * item is chosen. The adapter gets this same list, and the submit handler walks it by position
     * to find the matching item.
     */
    private List<Boolean> list = new ArrayList<>();
    private AnswerSheetAdapter adapter;
    private HomeWorkBean homeWorkBean;

    @PresenterLifeCycle
    private LessonHWAnswerSheetPresenter mPresenter = new LessonHWAnswerSheetPresenter(this);
    /**
     * Lesson node taken from the arguments. Its homework supplies the questions, and its course id
     * and id are sent to completeLesson.
     */
    private LessonDetailInfo.LessonsTreeBean bean;

    /**
     * Stores the lesson bean under "bean", the key loadData reads back.
     */
    public static LessonHWAnswerSheetFragment newInstance(LessonDetailInfo.LessonsTreeBean bean){
        LessonHWAnswerSheetFragment fragment = new LessonHWAnswerSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean",bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFirst stays true until loadData has built the adapter, so this refresh only runs once
        // the adapter exists. It re-reads the chosen flags so that answers picked since the last
        // build show up.
        if (isVisibleToUser && !isFirst){
            list.clear();
            //遍历
            for (HomeWorkBean.TestpaperBean.ItemsBean itemsBean:homeWorkBean.getTestpaper().getItems()){
                boolean isHave = false;
                // An item counts as answered if any option has isChoose set, and the loop does not
                // stop at the first hit.
                for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean:itemsBean.getQuiz().getOptions()){
                    if (optionsBean.isChoose()){
                        isHave = true;
                    }
                }
                list.add(isHave);
            }
            adapter.setNewData(list);
        }
    }

    private boolean isFirst = true;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lesson_answer_sheet;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {

    }


    /**
     * Number of submit callbacks received so far, out of the two expected; refreshStatus resets it
     * to 0 once it reaches 2.
     */
    private int count = 0;
    private boolean isPushSuc = false;
    private boolean isCompleteSuc = false;

    @Override
    protected void loadData() {
        recycle = bindView(R.id.recycle);
        text_push = bindView(R.id.text_push);
        //从参数中拿到homeWorkBean
        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (LessonDetailInfo.LessonsTreeBean) bundle.getSerializable("bean");
            homeWorkBean = bean.getHomework();
        }
        list.clear();
        //遍历
        for (HomeWorkBean.TestpaperBean.ItemsBean itemsBean:homeWorkBean.getTestpaper().getItems()){
            boolean isHave = false;
            for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean:itemsBean.getQuiz().getOptions()){
                if (optionsBean.isChoose()){
                    isHave = true;
                }
            }
            list.add(isHave);
        }

        adapter = new AnswerSheetAdapter(R.layout.item_answer_sheet,list);
        recycle.setLayoutManager(new GridLayoutManager(getActivity(),6));
        recycle.setAdapter(adapter);
        isFirst = false;
        //提交
        text_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushHomeWorkBean pushHomeWorkBean = new PushHomeWorkBean();
                pushHomeWorkBean.setHomeworkId(homeWorkBean.getId());
                PushHomeWorkBean.TestpaperAnswerBean testpaperAnswerBean = new PushHomeWorkBean.TestpaperAnswerBean();
                testpaperAnswerBean.setTestpaperId(homeWorkBean.getTestpaper().getId());
                List<PushHomeWorkBean.TestpaperAnswerBean.QuizAnswersBean> quizAnswers = new ArrayList<>();
                // Starts at -1 and is incremented at the top of each pass, so it equals the list
                // index. Because the list was built in item order, that is also the index of the
                // matching test-paper item.
                int position = -1;
                for (Boolean b:list){
                    position ++;
                    PushHomeWorkBean.TestpaperAnswerBean.QuizAnswersBean quizAnswersBean = new PushHomeWorkBean.TestpaperAnswerBean.QuizAnswersBean();
                    quizAnswersBean.setIndex(position);
                    // Default is the item's full score, and every branch below overwrites it.
                    quizAnswersBean.setScore(homeWorkBean.getTestpaper().getItems().get(position).getScore());
                    quizAnswersBean.setTestpaperItemId(homeWorkBean.getTestpaper().getItems().get(position).getId());
                    // True-or-false items send a string answer, and every other type sends the
                    // indices of its chosen options.
                    if (homeWorkBean.getTestpaper().getItems().get(position).getQuiz().getType().equals("TRUE_OR_FALSE")){
                        if (b){
                            for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean: homeWorkBean.getTestpaper().getItems().get(position).getQuiz().getOptions()){
                                // Each chosen option writes answer, correctness and score, so if
                                // several are chosen the last one wins. Label "是" maps to "true"
                                // and any other label to "false". A correct pick earns the item
                                // score and a wrong one earns 0.
                                if (optionsBean.isChoose()){
                                    //是否
                                    if (optionsBean.getLabel().equals("是")){
                                        quizAnswersBean.setAnswer("true");
                                    } else {
                                        quizAnswersBean.setAnswer("false");
                                    }
                                    if (optionsBean.isCorrect()){
                                        quizAnswersBean.setCorrect(optionsBean.isCorrect());
                                        quizAnswersBean.setScore(homeWorkBean.getTestpaper().getItems().get(position).getScore());
                                    } else {
                                        quizAnswersBean.setCorrect(optionsBean.isCorrect());
                                        quizAnswersBean.setScore(0);
                                    }
                                }
                            }
                        } else {
                            // An unanswered true-or-false item sends a null answer, is marked
                            // wrong and scores 0.
                            quizAnswersBean.setAnswer(null);
                            quizAnswersBean.setCorrect(false);
                            quizAnswersBean.setScore(0);
                        }

                    } else {
                        if (b){
                            // Correct only when the chosen set equals the correct set exactly, so
                            // there is no partial credit. Take options A and B correct and C
                            // wrong: choosing A and B earns the item score, while choosing only A,
                            // or A, B and C, scores 0.
                            boolean isCorrect = true;
                            int index = -1;
                            List<Integer> selectedOptionIndices = new ArrayList<>();
                            //取出选中的
                            List<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> optionsBeans =  homeWorkBean.getTestpaper().getItems().get(position).getQuiz().getOptions();
                            for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean option:optionsBeans){
                                index++;
                                if (option.isChoose()){
                                    selectedOptionIndices.add(index);
                                    if (!option.isCorrect()){
                                        isCorrect = false;
                                    }
                                } else {
                                    if (option.isCorrect()){
                                        isCorrect = false;
                                    }
                                }
                            }
                            //把list放进去
                            quizAnswersBean.setSelectedOptionIndices(selectedOptionIndices);
                            //判断是否正确
                            quizAnswersBean.setCorrect(isCorrect);
                            if (isCorrect){
                                quizAnswersBean.setScore(homeWorkBean.getTestpaper().getItems().get(position).getScore());
                            } else {
                                quizAnswersBean.setScore(0);
                            }

                        } else {
                            // An unanswered item still sends an entry, with an empty index list,
                            // marked wrong with score 0.
                            quizAnswersBean.setSelectedOptionIndices(new ArrayList<Integer>());
                            quizAnswersBean.setCorrect(false);
                            quizAnswersBean.setScore(0);
                        }

                    }
                    quizAnswers.add(quizAnswersBean);
                }
                testpaperAnswerBean.setQuizAnswers(quizAnswers);
                pushHomeWorkBean.setTestpaperAnswer(testpaperAnswerBean);
                // Both requests go out together, their results come back independently, and
                // refreshStatus joins them.
                mPresenter.pushAnswer(""+homeWorkBean.getId(),pushHomeWorkBean);
                mPresenter.completeLesson(""+LessonHWAnswerSheetFragment.this.bean.getCourseId(),""+LessonHWAnswerSheetFragment.this.bean.getId());
            }
        });


    }

    @Override
    public void setPushStatus(boolean isSuc) {
        count++;
        isPushSuc = isSuc;
        refreshStatus();


    }

    @Override
    public void setCompleteSuc(boolean isSuc) {
        count++;
        isCompleteSuc = isSuc;
        refreshStatus();

    }

    /**
     * Acts on the second callback, whichever arrives first. count returns to 0 even on failure, so
     * another tap on submit starts a fresh pair, and when either call failed nothing else happens.
     */
    public void refreshStatus(){
        if (count == 2){
            count = 0;
            if (isPushSuc && isCompleteSuc){
                ToastUtils.showToast("提交成功!");
                //发送刷新目录，界面的消息
                EventBus.getDefault().post(new RefreshCourseCatelogEvent());
                EventBus.getDefault().post(new CloseActivityEvent());
                //跳转界面
                startActivity(new Intent(getActivity(), HWAnswerSheetActivity.class).putExtra("bean", bean).putExtra("homeworkId",""+bean.getHomework().getId()).putExtra("title",bean.getHomework().getName()));
                finish();
            }
        }
    }
}
