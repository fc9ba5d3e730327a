/*
 * Shows the review page for a single answered exam question. The page includes the question title,
 * an optional image and audio clip, the analysis, the correct option letters, the learner's chosen
 * letters and a list of options whose letter badges are coloured by correctness. newInstance packs
 * the answer sheet, lesson node, question position and question list into arguments. loadData
 * reads them back, finds the learner's answer for the question at that position and fills every
 * view from it. One AliPlayer per fragment plays the question audio. A click handler, the player
 * callbacks, onPause and onDestroyView share the isPrepar and isPlaying flags to keep the play
 * icon, the voice animation and the player in step.
 */
package com.ixderel.ketang.app.module.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.bean.ExamAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.ExamBean;
import com.ixderel.ketang.app.module.home.bean.ExamItem;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.yu.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAnswerExamFragment extends BaseFragment {
    /**
     * The options list. It is bound in setView, while every other view is bound in loadData.
     */
    private RecyclerView recycle_option;
    /**
     * Answer sheet from the arguments. If it is null, loadData fills nothing and builds no
     * adapter.
     */
    private ExamAnswerSheetBean bean;
    /**
     * The question at index position in examItem's list. For true-or-false questions its options
     * are replaced in loadData.
     */
    private ExamBean.TestpaperBean.ItemsBean itemsBean;
    private LessonDetailInfo.LessonsTreeBean lessonsTreeBean;
    private ExamItem examItem;
    private int position;
    /**
     * The learner's answer entry for this question, matched by item id. It stays null when the
     * sheet has no entry for it, and the views then show only the correct answer.
     */
    private ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean quizAnswersBean;
    private TextView text_title;
    private TextView text_analysis;
    private TextView text_right;
    private ImageView img_voice;
    private TextView text_error;
    private LinearLayout ll_voice;
    private ImageView img_play;
    private TextView text_voice_time;
    private ImageView img_src;
    /**
     * Built only when bean is non-null. Otherwise the list is given a null adapter and stays
     * empty.
     */
    private BaseQuickAdapter<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder> mAdapter;
    /**
     * Maps an option index to its letter, so index 0 becomes A and index 13 becomes N. Every index
     * passed to get must fall in 0..13.
     */
    private List<String> listChoose = Arrays.asList("A", "B", "C", "D", "E", "F","G", "H", "I","J", "K", "L","M", "N");
    /**
     * Created in loadData and released and nulled in onDestroyView.
     */
    private AliPlayer aliyunVodPlayer;
    /**
     * Voice animation shown in img_voice. It runs only while audio plays, and selectDrawable(0)
     * resets it to its first frame whenever it stops.
     */
    private AnimationDrawable animationDrawable;
    private List<Integer> choosePosition = new ArrayList<>();
    /**
     * True between a start and the next pause or completion. The click handler uses it to decide
     * whether to pause or start.
     */
    private boolean isPlaying = false;
    /**
     * Set only in onPrepared. Until then, clicks on the voice row and onPause leave the player
     * alone.
     */
    private boolean isPrepar = false;

    public MyAnswerExamFragment() {
    }

    /**
     * Factory that stores the arguments under the keys that loadData reads back. Those keys must
     * stay identical in both places.
     */
    public static MyAnswerExamFragment newInstance(LessonDetailInfo.LessonsTreeBean lessonsTreeBean, ExamAnswerSheetBean bean, int position, ExamItem examItem) {
        MyAnswerExamFragment itemFragment = new MyAnswerExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putSerializable("lessonsTreeBean", lessonsTreeBean);
        bundle.putInt("position", position);
        bundle.putSerializable("examItem", examItem);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_work_answer;
    }

    @Override
    protected void setView(@Nullable final Bundle savedInstanceState) {
        recycle_option = bindView(R.id.recycle_option);
    }

    @Override
    protected void loadData() {
        text_title = bindView(R.id.text_title);
        text_analysis = bindView(R.id.text_analysis);
        text_right = bindView(R.id.text_right);
        img_voice = bindView(R.id.img_voice);
        text_error = bindView(R.id.text_error);
        ll_voice = bindView(R.id.ll_voice);
        img_play = bindView(R.id.img_play);
        text_voice_time = bindView(R.id.text_voice_time);
        img_src = bindView(R.id.img_src);
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        // The drawable is cast to AnimationDrawable, so R.drawable.bg_voice_animator has to be an
        // animation-list.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_voice_animator);
        img_voice.setImageDrawable(animationDrawable);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (ExamAnswerSheetBean) bundle.getSerializable("bean");
            lessonsTreeBean = (LessonDetailInfo.LessonsTreeBean) bundle.getSerializable("lessonsTreeBean");
            examItem = (ExamItem) bundle.getSerializable("examItem");
            position = bundle.getInt("position");
        }
        if (bean != null) {
            itemsBean = examItem.getList().get(position);
            //找到对应的我的答案
            quizAnswersBean = null;
            // Scans every answer and keeps the last one whose item id matches. No break is used,
            // so a later duplicate replaces an earlier one.
            for (ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean answersBean : bean.getTestpaperAnswer().getQuizAnswers()) {
                if (answersBean.getTestpaperItemId() == itemsBean.getId()) {
                    quizAnswersBean = answersBean;
                }
            }
            // An empty or null analysis falls back to a fixed placeholder text.
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getAnalysis())) {
                text_analysis.setText(itemsBean.getQuiz().getAnalysis());
            } else {
                text_analysis.setText("暂无");
            }
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getImgSrc())) {
                img_src.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(img_src, itemsBean.getQuiz().getImgSrc());
            } else {
                img_src.setVisibility(View.GONE);
            }
            // The voice row is shown only for questions with an audio source. The player is given
            // its source and prepared only in this case, so isPrepar stays false for other
            // questions.
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getAudioSrc())) {
                ll_voice.setVisibility(View.VISIBLE);
                ll_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks before preparation finishes are ignored. After that, each click
                        // flips between pause and start and swaps the play and pause icons.
                        if (isPrepar) {
                            if (isPlaying) {
                                img_play.setImageResource(R.drawable.ic_voice_play);
                                aliyunVodPlayer.pause();
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                                isPlaying = false;
                            } else {
                                img_play.setImageResource(R.drawable.ic_pause_btn);
                                aliyunVodPlayer.start();
                                animationDrawable.start();
                                isPlaying = true;
                            }
                        }
                    }
                });
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(itemsBean.getQuiz().getAudioSrc());
                aliyunVodPlayer.setDataSource(urlSource);
                aliyunVodPlayer.prepare();
                aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        isPrepar = true;
                        // Shows the total length in whole seconds. Integer division truncates, so
                        // a duration of 65400 becomes "65s".
                        text_voice_time.setText(aliyunVodPlayer.getDuration() / 1000 + "s");
                    }
                });
                //监听当前播放时间回调
                aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(InfoBean infoBean) {
                        // Only position updates are used. The label counts up in whole seconds
                        // while playing, so 12800 shows "12s".
                        if (infoBean.getCode() == InfoCode.CurrentPosition) {
                            long currentTime = infoBean.getExtraValue();
                            text_voice_time.setText(currentTime / 1000 + "s");
                        }
                    }
                });
                //监听播放完成回调
                aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        // Resets the icon, animation and flag as a pause does, and restores the
                        // total length in the label in place of the running position.
                        img_play.setImageResource(R.drawable.ic_voice_play);
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        isPlaying = false;
                        text_voice_time.setText(aliyunVodPlayer.getDuration() / 1000 + "s");
                    }
                });
            } else {
                ll_voice.setVisibility(View.GONE);
            }
            // title stays empty for any type other than the three handled here. sameCount starts
            // at -1 so that the first ++ inside a loop gives index 0.
            String title = "";
            int sameCount = -1;
            if (itemsBean.getQuiz().getType().equals("MULTI_SELECT")) {
                title = "[多选题]";
                if (quizAnswersBean != null) {
                    // A correct multi-select shows the same correct letters in both labels. For
                    // example, indices [0, 2] give "A C ".
                    if (quizAnswersBean.isCorrect()) {
                        String rightTrue = "";
                        for (Integer integer : itemsBean.getQuiz().getCorrectOptionIndices()) {
                            rightTrue = rightTrue + listChoose.get(integer) + " ";
                        }
                        text_error.setText(rightTrue);
                        text_right.setText(rightTrue);
                        text_error.setTextColor(getResources().getColor(R.color.text_green));
                    } else {
                        List<Integer> correctIndices = itemsBean.getQuiz().getCorrectOptionIndices();
                        String right = "";
                        for (Integer index : correctIndices) {
                            right = right + listChoose.get(index) + " ";
                        }
                        text_right.setText(right);
                        // The learner's letters are coloured one by one. Each letter plus its
                        // space takes two characters, so pick number k spans k*2 to k*2+2.
                        List<Integer> selectIndex = quizAnswersBean.getSelectedOptionIndices();
                        if (selectIndex.size() > 0) {
                            String trueSelect = "";
                            for (Integer integer : selectIndex) {
                                trueSelect = trueSelect + listChoose.get(integer) + " ";
                            }
                            SpannableString spannableString = new SpannableString(trueSelect);
                            // For example, correct [0, 2] and selected [0, 1] give "A B ". "A " at
                            // 0..2 gets the colour for picks in the correct set, and "B " at 2..4
                            // gets the other colour.
                            for (Integer selectIntegerBean : selectIndex) {
                                sameCount++;
                                if (correctIndices.contains(selectIntegerBean)) {
                                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#01AE66"));
                                    spannableString.setSpan(span, sameCount * 2, sameCount * 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF5722"));
                                    spannableString.setSpan(span, sameCount * 2, sameCount * 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                            text_error.setText(spannableString);
                        } else {
                            text_error.setText("");
                        }
                    }
                } else {
                    // Unanswered question. Only the correct letters are shown, and the
                    // chosen-letter label is blank.
                    String right = "";
                    for (Integer index : itemsBean.getQuiz().getCorrectOptionIndices()) {
                        right = right + listChoose.get(index) + " ";
                    }
                    text_right.setText(right);
                    text_error.setText("");
                }
            } else if (itemsBean.getQuiz().getType().equals("SINGLE_SELECT")) {
                title = "[单选题]";
                if (quizAnswersBean != null) {
                    // Both labels are hidden when the single choice is correct, though their text
                    // is still set. This branch reads the first selected index, so the selection
                    // must be non-empty.
                    if (quizAnswersBean.isCorrect()) {
                        text_error.setVisibility(View.GONE);
                        text_right.setVisibility(View.GONE);
                        int trueCheck = quizAnswersBean.getSelectedOptionIndices().get(0);
                        text_right.setText(listChoose.get(trueCheck));
                        text_error.setText(listChoose.get(trueCheck));
                        text_error.setTextColor(getResources().getColor(R.color.text_green));
                    } else {
                        if (quizAnswersBean.getSelectedOptionIndices().size() > 0) {
                            int trueSelect = quizAnswersBean.getSelectedOptionIndices().get(0);
                            text_error.setText(listChoose.get(trueSelect));
                            // The right letter comes from option flags, not an index list.
                            // sameCount tracks the option index, and if several options are
                            // flagged correct, the last one sets the label.
                            for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean : itemsBean.getQuiz().getOptions()) {
                                sameCount++;
                                if (bean.isCorrect()) {
                                    text_right.setText(listChoose.get(sameCount));
                                }
                            }
                        } else {
                            text_error.setText("");
                            for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean : itemsBean.getQuiz().getOptions()) {
                                sameCount++;
                                if (bean.isCorrect()) {
                                    text_right.setText(listChoose.get(sameCount));
                                }
                            }
                        }
                    }
                } else {
                    // Unanswered single choice. The correct letter is found by the same walk over
                    // the option flags.
                    text_error.setText("");
                    for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean : itemsBean.getQuiz().getOptions()) {
                        sameCount++;
                        if (bean.isCorrect()) {
                            text_right.setText(listChoose.get(sameCount));
                        }
                    }
                }
            } else if (itemsBean.getQuiz().getType().equals("TRUE_OR_FALSE")) {
                title = "[判断题]";
                if (quizAnswersBean != null) {
                    if (quizAnswersBean.isCorrect()) {
                        // Reference answer true maps to letter A and false maps to letter B. When
                        // the learner is correct, both labels show that letter.
                        if (itemsBean.getQuiz().getReferenceAnswer()) {
                            text_right.setText("A");
                            text_error.setText("A");
                            text_error.setTextColor(getResources().getColor(R.color.text_green));
                        } else {
                            text_right.setText("B");
                            text_error.setText("B");
                            text_error.setTextColor(getResources().getColor(R.color.text_green));
                        }
                    } else {
                        // getAnswer is a Boolean here because null means the learner gave no
                        // answer. In that case only the correct letter is shown, and the
                        // chosen-letter label is blank.
                        Boolean isTrue = quizAnswersBean.getAnswer();
                        if (isTrue == null) {
                            if (itemsBean.getQuiz().getReferenceAnswer()) {
                                text_right.setText("A");
                            } else {
                                text_right.setText("B");
                            }
                            text_error.setText("");
                        } else {
                            // A wrong true-or-false answer is the opposite letter of the right
                            // one. Picking A (true) therefore shows A as chosen and B as right.
                            if (isTrue) {
                                text_error.setText("A");
                                text_error.setTextColor(getResources().getColor(R.color.text_orange));
                                text_right.setText("B");
                            } else {
                                text_error.setText("B");
                                text_error.setTextColor(getResources().getColor(R.color.text_orange));
                                text_right.setText("A");
                            }
                        }
                    }

                } else {
                    if (itemsBean.getQuiz().getReferenceAnswer()) {
                        text_right.setText("A");
                    } else {
                        text_right.setText("B");
                    }
                    text_error.setText("");
                }
                // True-or-false questions get two options built here: index 0 is A and index 1 is
                // B. Only the one that matches the reference answer is flagged correct. These
                // replace the options on itemsBean, so the adapter below shows exactly these two
                // rows.
                ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean beanA = new ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
                ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean beanB = new ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
                beanA.setLabel("是");
                beanB.setLabel("否");
                beanA.setChoose(false);
                beanB.setChoose(false);
                if (itemsBean.getQuiz().getReferenceAnswer()) {
                    beanA.setCorrect(true);
                    beanB.setCorrect(false);
                } else {
                    beanA.setCorrect(false);
                    beanB.setCorrect(true);
                }
                List<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> optionsBeans = new ArrayList<>();
                optionsBeans.add(beanA);
                optionsBeans.add(beanB);
                itemsBean.getQuiz().setOptions(optionsBeans);
            }
            // For example, position 2, a single-select question "Q" and score 5 give
            // "3.[单选题]Q(5分)".
            String str = (position + 1) + "." + title + itemsBean.getQuiz().getQuestion() + "(" + itemsBean.getScore() + "分)";
            SpannableString spannableStr = new SpannableString(str);
            ForegroundColorSpan foregroundColor = new ForegroundColorSpan(Color.parseColor("#66AFFA"));
            // The colour span starts right after the number prefix, 2 characters for "3.", and
            // covers 5 characters. That is the length of each of the three bracketed type labels,
            // so it is skipped when title is empty.
            if (!TextUtils.isEmpty(title))
                spannableStr.setSpan(foregroundColor, (position + 1 + ".").length(), (position + 1 + ".").length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_title.setText(spannableStr);
            // The adapter shows the question's options, with letters taken from each row's adapter
            // position. It then colours a row's letter badge according to the learner's answer,
            // and leaves badges uncoloured for unanswered questions.
            mAdapter = new BaseQuickAdapter<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder>(R.layout.item_lesson_subject_option, itemsBean.getQuiz().getOptions()) {
                @Override
                protected void convert(BaseViewHolder helper, ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean item) {
                    TextView text_choose = helper.getView(R.id.text_choose);
                    TextView tv_content = helper.getView(R.id.text_content);
                    text_choose.setText(listChoose.get(helper.getAdapterPosition()));
                    tv_content.setText(item.getLabel());

                    if (quizAnswersBean != null) {
                        if (itemsBean.getQuiz().getType().equals("MULTI_SELECT")) {
                            if (quizAnswersBean.isCorrect()) {
                                // A correct multi-select paints each selected position green.
                                for (int position : quizAnswersBean.getSelectedOptionIndices()) {
                                    if (helper.getAdapterPosition() == position) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            } else {
                                if (quizAnswersBean.getSelectedOptionIndices().size() > 0) {
                                    // Wrong multi-select: each selected row is green if its option
                                    // is correct and orange if not. The check after this loop also
                                    // paints correct options the learner missed, so every correct
                                    // option ends green.
                                    for (int position : quizAnswersBean.getSelectedOptionIndices()) {
                                        if (helper.getAdapterPosition() == position) {
                                            if (item.isCorrect()) {
                                                text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                                text_choose.setTextColor(getResources().getColor(R.color.white));
                                            } else {
                                                text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                                text_choose.setTextColor(getResources().getColor(R.color.white));
                                            }
                                        }
                                    }
                                    if (item.isCorrect()) {
                                        if (!quizAnswersBean.getSelectedOptionIndices().contains(helper.getAdapterPosition())) {
                                            text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                } else {
                                    // Nothing was selected, so only the correct options are
                                    // painted green.
                                    if (item.isCorrect()) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            }
                        } else if (itemsBean.getQuiz().getType().equals("SINGLE_SELECT")) {
                            if (quizAnswersBean.isCorrect()) {
                                // A correct single choice paints only the selected row green. That
                                // row is the first selected index.
                                int position = quizAnswersBean.getSelectedOptionIndices().get(0);
                                if (helper.getAdapterPosition() == position) {
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                if (quizAnswersBean.getSelectedOptionIndices().size() > 0) {
                                    int position = quizAnswersBean.getSelectedOptionIndices().get(0);
                                    // The picked row is painted orange first. A correct option is
                                    // painted green after that, so a row that is both picked and
                                    // correct would end up green.
                                    if (helper.getAdapterPosition() == position) {
                                        //说明选择的不是他，而是其他的选项
                                        text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                    if (item.isCorrect()) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                } else {
                                    if (item.isCorrect()) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            }
                        } else if (itemsBean.getQuiz().getType().equals("TRUE_OR_FALSE")) {
                            if (quizAnswersBean.isCorrect()) {
                                // A correct true-or-false answer paints green the row that matches
                                // the answer: row 0 for true, row 1 for false. This unboxes
                                // getAnswer, so it relies on a non-null answer whenever isCorrect
                                // is true.
                                if (quizAnswersBean.getAnswer()) {
                                    if (helper.getAdapterPosition() == 0) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                } else {
                                    if (helper.getAdapterPosition() == 1) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            } else {
                                Boolean isTrue = quizAnswersBean.getAnswer();
                                // A null answer counts as no pick, so only the row flagged correct
                                // is painted green.
                                if (isTrue == null) {
                                    if (item.isCorrect()) {
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                } else {
                                    // With a wrong answer the picked row is orange and the other
                                    // row is green. For example, a true answer makes row 0 orange
                                    // and row 1 green.
                                    if (isTrue) {
                                        if (helper.getAdapterPosition() == 0) {
                                            text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        } else if (helper.getAdapterPosition() == 1) {
                                            text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    } else {
                                        if (helper.getAdapterPosition() == 0) {
                                            text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        } else if (helper.getAdapterPosition() == 1) {
                                            text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                }
                            }
                        }
                    }


                }
            };
        }

        // Runs even when bean is null, which attaches the list with no adapter.
        recycle_option.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_option.setAdapter(mAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPrepar) {
            img_play.setImageResource(R.drawable.ic_voice_play);
            aliyunVodPlayer.pause();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            isPlaying = false;
        }
    }

}
