/*
 * Shows one wrong-answer record handed over in the launching Intent: a numbered title with a
 * question-type tag, the time it was last answered wrongly, a collapsible analysis panel, an
 * optional image, an optional audio clip, the given answer against the correct one, and the option
 * list. setView binds the views, creates the audio player and wires the close button and analysis
 * toggle; loadData then reads the "bean" and "position" extras and fills everything in, so it
 * needs the views and player from setView. The delete button sends the record id to the presenter,
 * and the deleteSuc callback posts a RefreshErroListEvent with the position and closes the screen.
 * The isPrepar and isPlaying flags are shared by the voice click listener, the player callbacks,
 * onPause and onDestroy.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.ixderel.ketang.app.module.home.bean.RefreshErroListEvent;
import com.ixderel.ketang.app.module.home.presenter.ErrorAnswerDetailPresenter;
import com.ixderel.ketang.app.module.home.presenter.ErrorAnswerDetailViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.ToastUtils;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 错题集
 */
public class ErrorAnswerDetailActivity extends BaseActivity implements ErrorAnswerDetailViewer {

    private ImageView img_close,
            img_delete, img_voice, img_src, img_play;
    private RecyclerView recycle_option;
    private TextView text_title, text_time, text_jiexi, text_analysis, text_error, text_voice_time,
            text_right;
    private LinearLayout ll_error, ll_voice;
    private View view_status_bar;

    /**
     * Record read from the "bean" extra; while it is null, loadData fills nothing and mAdapter
     * stays null.
     */
    private ErrorAnswerBean.ResultsBean bean;

    /**
     * Zero-based index of the record, or -1 when the extra is absent; it sets the number shown in
     * the title and is sent back in the refresh event.
     */
    private int position;

    /**
     * Maps an option index to its letter; it holds 14 letters, so an index of 14 or more throws
     * IndexOutOfBoundsException wherever it is looked up.
     */
    private List<String> listChoose = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N");

    /**
     * True while the analysis panel is expanded; it decides which way the text_jiexi click
     * toggles.
     */
    private boolean isShow = false;

    private BaseQuickAdapter<ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean, BaseViewHolder> mAdapter;

    private AliPlayer aliyunVodPlayer;
    private AnimationDrawable animationDrawable;
    /**
     * isPlaying tracks whether the audio is running; isPrepar turns true only in onPrepared and
     * never goes back, and voice taps and onPause do nothing until it is set.
     */
    private boolean isPlaying = false;
    private boolean isPrepar = false;
    @PresenterLifeCycle
    private ErrorAnswerDetailPresenter mPresenter = new ErrorAnswerDetailPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_error_answer_detail);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        img_close = findViewById(R.id.img_close);
        img_delete = findViewById(R.id.img_delete);
        recycle_option = findViewById(R.id.recycle_option);
        text_title = findViewById(R.id.text_title);
        text_time = findViewById(R.id.text_time);
        text_jiexi = findViewById(R.id.text_jiexi);
        ll_error = findViewById(R.id.ll_error);
        img_voice = findViewById(R.id.img_voice);
        text_analysis = findViewById(R.id.text_analysis);
        text_error = findViewById(R.id.text_error);
        text_right = findViewById(R.id.text_right);
        view_status_bar = findViewById(R.id.view_status_bar);
        img_src = findViewById(R.id.img_src);
        ll_voice = findViewById(R.id.ll_voice);
        img_play = findViewById(R.id.img_play);
        text_voice_time = findViewById(R.id.text_voice_time);

        // The player is created even when the quiz has no audio, because onDestroy stops and
        // releases it without checking.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        // Frame 0 of this animation serves as the idle icon; every stop path selects frame 0
        // before stopping.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_voice_animator);
        img_voice.setImageDrawable(animationDrawable);
        initTitleBar();
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap flips isShow, swaps the arrow drawable between down and up, and shows or hides
        // the panel holding the analysis and the answers.
        text_jiexi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    isShow = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_lesson_catelog_title_arrow);
                    text_jiexi.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    ll_error.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_lesson_catelog_title_arrow_top);
                    text_jiexi.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    ll_error.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initTitleBar() {
        // On KITKAT and above the placeholder view is given the status bar's height so the layout
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The cast assumes view_status_bar sits in a LinearLayout; any other parent would
            // throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void loadData() {
        // With no serialized bean, none of the content is filled and the delete button gets no
        // listener.
        bean = (ErrorAnswerBean.ResultsBean) getIntent().getSerializableExtra("bean");
        position = getIntent().getIntExtra("position", -1);
        if (bean != null) {
            // The numeric id is turned into a String by concatenation before it goes to the
            // presenter.
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.delete(bean.getId() + "");
                }
            });
            text_time.setText("最后一次答错于 " + bean.getUpdatedTime());
            // The quiz is assumed non-null; the analysis, image, audio and answer code below all
            // dereference it.
            ErrorAnswerBean.ResultsBean.QuizBean quiz = bean.getQuiz();
            if (!TextUtils.isEmpty(bean.getQuiz().getAnalysis())) {
                text_analysis.setText(bean.getQuiz().getAnalysis());
            } else {
                text_analysis.setText("暂无");
            }
            if (!TextUtils.isEmpty(bean.getQuiz().getImgSrc())) {
                img_src.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(img_src, bean.getQuiz().getImgSrc());
            } else {
                img_src.setVisibility(View.GONE);
            }
            //初始化音频展示
            if (!TextUtils.isEmpty(bean.getQuiz().getAudioSrc())) {
                ll_voice.setVisibility(View.VISIBLE);
                ll_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before preparation finishes are ignored; afterwards each tap
                        // toggles between pause and start, switching the play icon and the
                        // animation with it.
                        if (isPrepar) {
                            if (isPlaying) {
                                img_play.setImageResource(R.drawable.ic_voice_play);
                                aliyunVodPlayer.pause();
                                // Selecting frame 0 before stop leaves the icon on its idle frame
                                // instead of wherever the animation happened to stop.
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
                urlSource.setUri(bean.getQuiz().getAudioSrc());
                aliyunVodPlayer.setDataSource(urlSource);
                aliyunVodPlayer.prepare();
                aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        isPrepar = true;
                        // The duration is in milliseconds and is cut to whole seconds, so 15600 ms
                        // shows as "15s".
                        text_voice_time.setText(aliyunVodPlayer.getDuration() / 1000 + "s");
                    }
                });
                aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(InfoBean infoBean) {
                        // CurrentPosition events carry the playback position in milliseconds, so
                        // the label counts elapsed seconds during playback, e.g. 4200 becomes
                        // "4s".
                        if (infoBean.getCode() == InfoCode.CurrentPosition) {
                            long mCurrentPosition = infoBean.getExtraValue();
                            text_voice_time.setText(mCurrentPosition / 1000 + "s");
                        }
                    }
                });
                aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        img_play.setImageResource(R.drawable.ic_voice_play);
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        isPlaying = false;
                        // After playback ends, the label goes back to the total duration and the
                        // icon and animation return to their idle state.
                        text_voice_time.setText(aliyunVodPlayer.getDuration() / 1000 + "s");
                    }
                });
            } else {
                ll_voice.setVisibility(View.GONE);
            }
            //答案赋值
            String prext = "";
            if (quiz.getType().equals("MULTI_SELECT")) {
                prext = "[多选题]";
                // A correct multi-select answer shows the correct letters in both fields, e.g.
                // indices [0, 2] give "A C " in green.
                if (bean.getQuizAnswer().isCorrect()) {
                    String right = "";
                    List<Integer> correctOptionIndices = bean.getQuiz().getCorrectOptionIndices();
                    for (Integer i : correctOptionIndices) {
                        right = right + listChoose.get(i) + " ";
                    }
                    text_error.setText(right);
                    text_right.setText(right);
                    text_error.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    String r = "";
                    List<Integer> correctOptionIndices = bean.getQuiz().getCorrectOptionIndices();
                    for (Integer i : correctOptionIndices) {
                        r = r + listChoose.get(i) + " ";
                    }
                    text_right.setText(r);

                    // Every letter is followed by a space, so the k-th selected letter occupies
                    // characters 2k to 2k+2; each span colors that letter and its space.
                    String d = "";
                    int k = -1;
                    List<Integer> selectedOptionIndices = bean.getQuizAnswer().getSelectedOptionIndices();
                    // With selected [1, 3] and correct [0, 1], d is "B D ": B (0 to 2) is green
                    // because it is correct and D (2 to 4) is orange; with no selection the field
                    // is left empty.
                    if (selectedOptionIndices.size() > 0) {
                        for (Integer i : selectedOptionIndices) {
                            d = d + listChoose.get(i) + " ";
                        }
                        SpannableString spannableString = new SpannableString(d);
                        for (Integer i : selectedOptionIndices) {
                            k++;
                            if (correctOptionIndices.contains(i)) {
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#" + "01AE66"));
                                //颜色
                                spannableString.setSpan(colorSpan, k * 2, k * 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#" + "FF5722"));
                                //颜色
                                spannableString.setSpan(colorSpan, k * 2, k * 2 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        text_error.setText(spannableString);
                    } else {
                        text_error.setText("");
                    }
                }
            } else if (quiz.getType().equals("SINGLE_SELECT")) {
                prext = "[单选题]";
                if (bean.getQuizAnswer().isCorrect()) {
                    // A correct single-select answer hides both answer fields, though their text
                    // is still set below.
                    text_error.setVisibility(View.GONE);
                    text_right.setVisibility(View.GONE);
                    // Assumes at least one selected index; an empty list would throw here.
                    int i = bean.getQuizAnswer().getSelectedOptionIndices().get(0);
                    text_right.setText(listChoose.get(i));
                    text_error.setText(listChoose.get(i));
                    text_error.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    if (bean.getQuizAnswer().getSelectedOptionIndices().size() > 0) {
                        int i = bean.getQuizAnswer().getSelectedOptionIndices().get(0);
                        text_error.setText(listChoose.get(i));


                        int k = -1;
                        // The correct letter comes from the position of the option flagged
                        // correct; if several are flagged the last one wins, and if none is,
                        // text_right keeps its previous text.
                        for (ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean optionsBean : bean.getQuiz().getOptions()) {
                            k++;
                            if (optionsBean.isCorrect()) {
                                text_right.setText(listChoose.get(k));
                            }
                        }
                    } else {
                        text_error.setText("");
                        int k = -1;
                        for (ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean optionsBean : bean.getQuiz().getOptions()) {
                            k++;
                            if (optionsBean.isCorrect()) {
                                text_right.setText(listChoose.get(k));
                            }
                        }
                    }
                }
            } else if (quiz.getType().equals("TRUE_OR_FALSE")) {
                // A true reference answer maps to "A" and a false one to "B", matching the two
                // synthetic options built below.
                prext = "[判断题]";
                if (bean.getQuizAnswer().isCorrect()) {
                    if (bean.getQuiz().getReferenceAnswer()) {
                        text_right.setText("A");
                        text_error.setText("A");
                        text_error.setTextColor(getResources().getColor(R.color.text_green));
                    } else {
                        text_right.setText("B");
                        text_error.setText("B");
                        text_error.setTextColor(getResources().getColor(R.color.text_green));

                    }
                } else {
                    // A null answer means the question went unanswered, so only the correct letter
                    // is shown and the given-answer field is cleared.
                    Boolean answer = bean.getQuizAnswer().getAnswer();
                    if (answer == null) {
                        if (bean.getQuiz().getReferenceAnswer()) {
                            text_right.setText("A");
                        } else {
                            text_right.setText("B");
                        }
                        text_error.setText("");
                    } else {
                        // On this wrong branch the letter given is always the opposite of the
                        // correct one: answering true shows A in orange and B as correct.
                        if (answer) {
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
                // True/false quizzes get two synthetic options, "是" and "否", which the adapter
                // labels A and B; the correct flag follows the reference answer, and they replace
                // the quiz's option list on the deserialized object.
                ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean optionsBean1 = new ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean();
                ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean optionsBean2 = new ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean();
                optionsBean1.setLabel("是");
                optionsBean2.setLabel("否");
                if (quiz.getReferenceAnswer()) {
                    optionsBean1.setCorrect(true);
                    optionsBean2.setCorrect(false);
                } else {
                    optionsBean1.setCorrect(false);
                    optionsBean2.setCorrect(true);
                }
                List<ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean> optionsBeans = new ArrayList<>();
                optionsBeans.add(optionsBean1);
                optionsBeans.add(optionsBean2);
                quiz.setOptions(optionsBeans);
            }
            //标题赋值
            String title = (position + 1) + "." + prext + bean.getQuiz().getQuestion();
            int length = ((position + 1) + ".").length();
            SpannableString spannableString = new SpannableString(title);
            //颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#" + "66AFFA"));
            // All three tags are exactly 5 characters long, so length to length + 5 covers just
            // the tag; with no tag there is no span.
            if (!TextUtils.isEmpty(prext))
                spannableString.setSpan(colorSpan, length, length + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_title.setText(spannableString);

            // The adapter shows the quiz options, which for true/false are the two synthetic ones,
            // and letters each row by its position, so a quiz with more than 14 options would
            // throw.
            mAdapter = new BaseQuickAdapter<ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean, BaseViewHolder>(R.layout.item_lesson_subject_option, bean.getQuiz().getOptions()) {
                @Override
                protected void convert(BaseViewHolder helper, ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean item) {
                    TextView textView = helper.getView(R.id.text_choose);
                    TextView text_content = helper.getView(R.id.text_content);
                    textView.setText(listChoose.get(helper.getAdapterPosition()));
                    text_content.setText(item.getLabel());
                }
            };
        }
        // This runs even without a bean, and then the list is given a null adapter.
        recycle_option.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_option.setAdapter(mAdapter);
    }

    @Override
    public void deleteSuc() {
        ToastUtils.showToast("删除成功!");
        RefreshErroListEvent refreshErroListEvent = new RefreshErroListEvent();
        refreshErroListEvent.setPosition(position);
        EventBus.getDefault().post(refreshErroListEvent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and nulled here; it exists even without audio because
        // setView always creates it.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only happens once preparation has finished; the icon and animation are reset, so
        // playback resumes only after another tap when the screen returns.
        if (isPrepar) {
            img_play.setImageResource(R.drawable.ic_voice_play);
            aliyunVodPlayer.pause();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            isPlaying = false;
        }
    }
}
