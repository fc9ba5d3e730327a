/*
 * Shows one homework question with the student's submitted answer next to the correct one, plus
 * the analysis text, an optional image and an optional audio clip. newInstance packs the answer
 * sheet, the question list and the question index into the arguments. loadData reads them back,
 * picks the question and its matching answer, and fills the title and answer text views by quiz
 * type. It then builds an option list adapter that colours each row by the same type rules. One
 * audio player per fragment is prepared in loadData; the isPrepar and isPlaying flags gate the
 * play/pause toggle, onPause resets to idle and onDestroyView releases the player.
 */
package com.ixderel.ketang.app.module.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.HomeworkItem;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.yu.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAnswerHWFragment extends BaseFragment {


    private RecyclerView recycle_option;
    private LessonDetailInfo.LessonsTreeBean lessonsTreeBean;
    /**
     * Zero-based index into homeworkItem's list; it also gives the question number in the title,
     * so index 0 is shown as "1.".
     */
    private int position;
    private HomeworkItem homeworkItem;
    /**
     * The question being shown; for TRUE_OR_FALSE its options list is replaced in loadData with
     * two generated options, and the adapter reads that replaced list.
     */
    private HomeWorkBean.TestpaperBean.ItemsBean itemsBean;
    /**
     * The student's answer whose testpaper item id equals itemsBean's id; if several match, the
     * scan keeps the last one, and it stays null when none match.
     */
    private HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean quizAnswersBean;
    private HWAnswerSheetBean bean;
    private TextView text_title, text_analysis, text_right, text_error, text_voice_time;
    private ImageView img_src, img_voice, img_play;
    private LinearLayout ll_voice;
    /**
     * Created in loadData over the current question's options only when the answer sheet argument
     * is present.
     */
    private BaseQuickAdapter<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder> mAdapter;
    /**
     * Maps a zero-based option index to its letter, so 0 gives "A" and 3 gives "D"; with 14
     * entries only indices 0 to 13 can be looked up, and a larger index makes get throw.
     */
    private List<String> listChoose = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N");
    /**
     * Created in loadData and stopped, released and cleared in onDestroyView.
     */
    private AliPlayer aliyunVodPlayer;
    /**
     * Frame 0 is used as the idle picture: pause, completion and onPause all select it before
     * stopping.
     */
    private AnimationDrawable animationDrawable;

    /**
     * True between a start from the voice row tap and the next pause, completion or onPause.
     */
    private boolean isPlaying = false;
    /**
     * Set only by the prepared callback; until then, voice row taps and onPause leave the player
     * alone.
     */
    private boolean isPrepar = false;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_work_answer;
    }

    /**
     * The Bundle keys used here must match the ones loadData reads back; all three objects go
     * through putSerializable, so their types must be Serializable for this to compile.
     */
    public static MyAnswerHWFragment newInstance(LessonDetailInfo.LessonsTreeBean lessonsTreeBean, HWAnswerSheetBean bean, int position, HomeworkItem homeworkItem) {
        MyAnswerHWFragment fragment = new MyAnswerHWFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putSerializable("lessonsTreeBean", lessonsTreeBean);
        bundle.putInt("position", position);
        bundle.putSerializable("homeworkItem",homeworkItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        // Only the option list is bound here; loadData binds every other view and later sets this
        // view's layout manager and adapter.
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
        // The player is created before the arguments are checked, so onPause and onDestroyView
        // have one to act on even when the question has no audio.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        // The cast only succeeds if this drawable resource is an animation list; the same instance
        // is shared by img_voice and the play/pause code.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_voice_animator);
        img_voice.setImageDrawable(animationDrawable);

        Bundle arguments = getArguments();
        if (arguments != null) {
            bean = (HWAnswerSheetBean) arguments.getSerializable("bean");
            lessonsTreeBean = (LessonDetailInfo.LessonsTreeBean) arguments.getSerializable("lessonsTreeBean");
            homeworkItem=(HomeworkItem)arguments.getSerializable("homeworkItem");
            position = arguments.getInt("position");
        }
        // All rendering depends on the answer sheet argument; homeworkItem and position are read
        // from the same bundle and used without checks.
        if (bean != null) {
            // position must be a valid index into homeworkItem's list, or get throws
            // IndexOutOfBoundsException.
            itemsBean = homeworkItem.getList().get(position);

            quizAnswersBean=null;
            // The loop variable shadows the field bean, which is why the field is reached as
            // this.bean.
            for (HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean bean: this.bean.getTestpaperAnswer().getQuizAnswers()) {
                if(bean.getTestpaperItemId()==itemsBean.getId()){
                    quizAnswersBean=bean;
                }
            }

            //设置答案解析
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getAnalysis())) {
                text_analysis.setText(itemsBean.getQuiz().getAnalysis());
            } else {
                // TextUtils.isEmpty treats null like an empty string, so a missing analysis also
                // falls back to this placeholder.
                text_analysis.setText("暂无");
            }

            //设置图片
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getImgSrc())) {
                img_src.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(img_src, itemsBean.getQuiz().getImgSrc());
            } else {
                img_src.setVisibility(View.GONE);
            }

            //设置语音
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getAudioSrc())) {
                // The voice row is shown only when the question has an audio URL; otherwise the
                // player stays without a data source.
                ll_voice.setVisibility(View.VISIBLE);
                ll_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps before the prepared callback do nothing. Each later tap flips
                        // between pause and start and keeps the icon, the animation and isPlaying
                        // in step.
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
                //语音播放初始化
                UrlSource urlSource = new UrlSource();
                // The question's audio URL becomes the player source; readiness is then signalled
                // only through the prepared listener below, which sets isPrepar.
                urlSource.setUri(itemsBean.getQuiz().getAudioSrc());
                aliyunVodPlayer.setDataSource(urlSource);
                aliyunVodPlayer.prepare();
                aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        isPrepar = true;
                        // Duration in milliseconds is cut to whole seconds by integer division, so
                        // 12500 ms shows "12s".
                        text_voice_time.setText(aliyunVodPlayer.getDuration() / 1000 + "s");
                    }
                });
                aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(InfoBean infoBean) {
                        // Only CurrentPosition events update the label, showing elapsed whole
                        // seconds; an extra value of 3400 shows "3s". The local position hides the
                        // field of the same name.
                        if (infoBean.getCode() == InfoCode.CurrentPosition) {
                            long position = infoBean.getExtraValue();
                            text_voice_time.setText(position / 1000 + "s");
                        }
                    }
                });

                aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        // On completion the UI goes back to idle and the label to the full
                        // duration; isPrepar stays true, so the next tap calls start again.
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

            //设置题干
            String tag="";
            if(itemsBean.getQuiz().getType().equals("MULTI_SELECT")){
                //多选题
                tag="[多选题]";

                // When the answer is correct, both views show the correct letters, each followed
                // by a space; indices [0, 2] give "A C ". Only text_error is recoloured.
                if(quizAnswersBean.isCorrect()){
                    String text="";
                    for (Integer i: itemsBean.getQuiz().getCorrectOptionIndices()) {
                        text=text+listChoose.get(i)+" ";
                    }
                    text_error.setText(text);
                    text_right.setText(text);
                    text_error.setTextColor(getResources().getColor(R.color.text_green));
                }else{
                    //正确答案
                    List<Integer> rightAnswers=itemsBean.getQuiz().getCorrectOptionIndices();
                    // Builds the correct letters the same way, so [1, 3] gives "B D ".
                    String right="";
                    for (Integer i:rightAnswers) {
                        right=right+listChoose.get(i)+" ";
                    }
                    text_right.setText(right);


                    //我的答案
                    List<Integer> myAnswers=quizAnswersBean.getSelectedOptionIndices();
                    if(myAnswers.size()>0){
                        String my="";
                        for (Integer i:myAnswers) {
                            my=my+listChoose.get(i)+" ";
                        }
                        // Every letter plus its space takes two characters, so the k-th pick spans
                        // characters 2k to 2k+2. With picks [1, 3] and correct [1] the text is "B
                        // D ": characters 0 to 2 get #01AE66 and characters 2 to 4 get #FF5722.
                        SpannableString spannableString=new SpannableString(my);
                        int mposition=-1;
                        for (Integer i: myAnswers) {
                            mposition++;
                            ForegroundColorSpan colorSpan=null;
                            if(rightAnswers.contains(i)){
                                //选对
                                colorSpan = new ForegroundColorSpan(Color.parseColor("#01AE66"));
                                spannableString.setSpan(colorSpan,mposition*2,mposition*2+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else{
                                //选错
                                colorSpan = new ForegroundColorSpan(Color.parseColor("#FF5722"));
                                spannableString.setSpan(colorSpan,mposition*2,mposition*2+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        text_error.setText(spannableString);
                    }else{
                        // No picks leaves the student's answer blank while the correct letters
                        // stay in text_right.
                        text_error.setText("");
                    }
                }

            }else if(itemsBean.getQuiz().getType().equals("SINGLE_SELECT")){
                tag="[单选题]";
                int mposition=-1;
                // For a correct single choice both answer views are hidden, and the row colouring
                // alone shows the result; the first selected index is read, so the selection list
                // must not be empty.
                if(quizAnswersBean.isCorrect()){
                    text_error.setVisibility(View.GONE);
                    text_right.setVisibility(View.GONE);
                    mposition=quizAnswersBean.getSelectedOptionIndices().get(0);
                    text_right.setText(listChoose.get(mposition));
                    text_error.setText(listChoose.get(mposition));
                    text_error.setTextColor(getResources().getColor(R.color.text_green));
                }else{
                    // For a wrong pick, text_error shows the picked letter with no colour set
                    // here, and text_right shows the letter of the option flagged correct; if
                    // several are flagged, the last one wins.
                    if(quizAnswersBean.getSelectedOptionIndices().size()>0){
                        mposition=quizAnswersBean.getSelectedOptionIndices().get(0);
                        text_error.setText(listChoose.get(mposition));
                        int dposition=-1;
                        for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean:itemsBean.getQuiz().getOptions()) {
                            dposition++;
                            if(bean.isCorrect()){
                                text_right.setText(listChoose.get(dposition));
                            }
                        }
                    }else{
                        // Unanswered: text_error is blank and only the correct letter is shown.
                        text_error.setText("");
                        int dposition=-1;
                        for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean:itemsBean.getQuiz().getOptions()) {
                            dposition++;
                            if(bean.isCorrect()){
                                text_right.setText(listChoose.get(dposition));
                            }
                        }
                    }
                }




            }else if(itemsBean.getQuiz().getType().equals("TRUE_OR_FALSE")){
                tag="[判断题]";

                // Letter A stands for a true answer and B for false, matching the order of the two
                // generated options built below.
                if(quizAnswersBean.isCorrect()){
                    //答案正确

                    if(itemsBean.getQuiz().getReferenceAnswer()){
                        //正确为是
                        text_right.setText("A");
                        text_error.setText("A");
                        text_error.setTextColor(getResources().getColor(R.color.text_green));
                    }else{
                        //正确为否
                        text_right.setText("B");
                        text_error.setText("B");
                        text_error.setTextColor(getResources().getColor(R.color.text_green));
                    }

                }else{
                    //答案错误
                    Boolean booleanResult=quizAnswersBean.getAnswer();
                    if(booleanResult==null){
                        if(itemsBean.getQuiz().getReferenceAnswer()){
                            text_right.setText("A");
                        }else{
                            text_right.setText("B");
                        }
                        text_error.setText("");
                    }else{
                        // A wrong answer that was given is taken to be the opposite of the
                        // reference, so answering true shows "A" in text_orange and "B" as
                        // correct.
                        if(booleanResult){
                            text_error.setText("A");
                            text_error.setTextColor(getResources().getColor(R.color.text_orange));
                            text_right.setText("B");
                        }else{
                            text_error.setText("B");
                            text_error.setTextColor(getResources().getColor(R.color.text_orange));
                            text_right.setText("A");
                        }
                    }
                }

                // Two options are generated for true/false, with "是" first (index 0, letter A) and
                // "否" second (index 1, letter B); the reference answer decides which one is marked
                // correct.
                HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean=new HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
                HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean  optionsBean2=new HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
                optionsBean.setLabel("是");
                optionsBean2.setLabel("否");
                optionsBean.setChoose(false);
                optionsBean2.setChoose(false);
                if(itemsBean.getQuiz().getReferenceAnswer()){
                    //正确答案是
                    optionsBean.setCorrect(true);
                    optionsBean2.setCorrect(false);
                }else{
                    //正确答案否
                    optionsBean.setCorrect(false);
                    optionsBean2.setCorrect(true);
                }

                List<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> optionsBeanList=new ArrayList<>();
                optionsBeanList.add(optionsBean);
                optionsBeanList.add(optionsBean2);

                // This changes itemsBean in place, so the adapter built below lists these two rows
                // instead of whatever options the question had.
                itemsBean.getQuiz().setOptions(optionsBeanList);

            }

            // With position 0, tag "[判断题]", question "Q" and score 5 this gives "1.[判断题]Q(5分)".
            String content=(position+1)+"."+tag+itemsBean.getQuiz().getQuestion()+"("+itemsBean.getScore()+"分)";
            SpannableString spannableString=new SpannableString(content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#66AFFA"));
            // The highlight starts just after the "N." prefix and spans 5 characters, the length
            // of each bracketed tag. For example, position 2 gives the prefix "3." of length 2, so
            // the span covers characters 2 to 7, which is "[单选题]". For any other quiz type the tag
            // is empty and nothing is highlighted.
            if (!TextUtils.isEmpty(tag))
                spannableString.setSpan(colorSpan,(position+1+".").length(),(position+1+".").length()+5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_title.setText(spannableString);


            //list->recycle
            mAdapter = new BaseQuickAdapter<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder>(R.layout.item_lesson_subject_option, itemsBean.getQuiz().getOptions()) {
                @Override
                protected void convert(BaseViewHolder helper, HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean item) {
                    TextView text_choose = helper.getView(R.id.text_choose);
                    TextView text_content = helper.getView(R.id.text_content);
                    // The row's adapter position picks the letter, so more than 14 options would
                    // make listChoose.get throw.
                    text_choose.setText(listChoose.get(helper.getAdapterPosition()));
                    text_content.setText(item.getLabel());

                    if(itemsBean.getQuiz().getType().equals("MULTI_SELECT")){
                        // A correct multi-select answer means the picks are the correct options,
                        // so only the picked rows are coloured green.
                        if(quizAnswersBean.isCorrect()){
                            for (Integer i: quizAnswersBean.getSelectedOptionIndices()) {
                                if(helper.getAdapterPosition()==i){
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }

                            }
                        }else{
                            // Picked rows go green or orange by their own correct flag; after
                            // that, correct rows the student missed also go green, so every
                            // correct option is visible.
                            if(quizAnswersBean.getSelectedOptionIndices().size()>0){
                                for (Integer i: quizAnswersBean.getSelectedOptionIndices()) {
                                    if(helper.getAdapterPosition()==i){
                                        if(item.isCorrect()){

                                            text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        }else{
                                            text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                            text_choose.setTextColor(getResources().getColor(R.color.white));
                                        }
                                    }
                                }
                                if(item.isCorrect()){
                                    if(!quizAnswersBean.getSelectedOptionIndices().contains(helper.getAdapterPosition())){
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }

                                }

                            }else{
                                if(item.isCorrect()){
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                        }
                    }else if(itemsBean.getQuiz().getType().equals("SINGLE_SELECT")){
                        // Only the picked row is coloured, in green.
                        if(quizAnswersBean.isCorrect()){
                            int i=quizAnswersBean.getSelectedOptionIndices().get(0);
                            if(helper.getAdapterPosition()==i){
                                text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                text_choose.setTextColor(getResources().getColor(R.color.white));
                            }
                        }else{

                            // The picked row is coloured orange first, then any correct row green;
                            // a row that is both ends up green because that call comes second.
                            if(quizAnswersBean.getSelectedOptionIndices().size()>0){
                                int i=quizAnswersBean.getSelectedOptionIndices().get(0);
                                if(helper.getAdapterPosition()==i){
                                    text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                                if(item.isCorrect()){
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            }else{
                                if(item.isCorrect()){
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            }

                        }
                    }else if(itemsBean.getQuiz().getType().equals("TRUE_OR_FALSE")){

                        // Row 0 is the true option and row 1 the false one, so a correct answer of
                        // true colours row 0 green and false colours row 1.
                        if(quizAnswersBean.isCorrect()){
                            if(quizAnswersBean.getAnswer()){
                                if(helper.getAdapterPosition()==0){
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            }else{
                                if(helper.getAdapterPosition()==1){
                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            }
                        }else{
                            Boolean isAnswer=quizAnswersBean.getAnswer();
                            // Unanswered: only the generated option marked correct is coloured
                            // green.
                            if(isAnswer==null){
                                if(item.isCorrect()){

                                    text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                    text_choose.setTextColor(getResources().getColor(R.color.white));
                                }
                            }else{
                                // For a wrong answer that was given, the chosen row is orange and
                                // the other row green, since the wrong choice is taken to be the
                                // opposite of the reference.
                                if(isAnswer){

                                    if(helper.getAdapterPosition()==0){
                                        text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }else if(helper.getAdapterPosition()==1){
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }else{

                                    if(helper.getAdapterPosition()==0){
                                        text_choose.setBackgroundResource(R.drawable.bg_green_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }else if(helper.getAdapterPosition()==1){
                                        text_choose.setBackgroundResource(R.drawable.bg_orange_cor4);
                                        text_choose.setTextColor(getResources().getColor(R.color.white));
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }

        // Set outside the answer sheet check, so the list gets a layout manager in every case.
        recycle_option.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_option.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is stopped before it is released, and the field is cleared so the released
        // instance is not used again.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs only once the player is prepared; it applies the same idle reset as a pause tap, so
        // coming back shows the play icon and needs a tap to resume.
        if (isPrepar) {
            img_play.setImageResource(R.drawable.ic_voice_play);
            aliyunVodPlayer.pause();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            isPlaying = false;
        }
    }
}
