/*
 * Shows one exam question, picked by the index in its arguments. It renders a title with number,
 * type tag and score, an optional image, an optional audio clip with play and pause, and the
 * options list. Taps record answers in each option's choose flag: multi-select toggles flags,
 * while single-select and true/false keep exactly one flag set and, 500 ms later, ask the host
 * LessonExamActivity to move to the next page. True/false questions get two options built here
 * that replace the quiz's option list. getAnswerList returns those same option objects so the
 * chosen flags can be read back. The host must be LessonExamActivity, since the handler casts to
 * it.
 */
package com.ixderel.ketang.app.module.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.ixderel.ketang.app.module.home.bean.ExamBean;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LessonExamFragment extends BaseFragment {
    private RecyclerView recycle_option;
    private TextView text_title;
    private ImageView img_src, img_voice,img_play;
    private TextView text_voice_time;
    private LinearLayout ll_voice;
    private ExamBean examBean;
    private int mPosition;
    private BaseQuickAdapter<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder> mAdapter;
    private List<String> listTest = new ArrayList<>();
    /**
     * Letters label option rows by adapter position, A through N.
     */
    private List<String> listChoose= Arrays.asList("A","B","C","D","E","F","G","H","I","J","K","L","M","N");
    private AliPlayer aliyunVodPlayer;//进行播放视频和音频的播放器。有丰富的接口来设置各种播放参数以及状态监听。
    private AnimationDrawable animationDrawable;//播放动画
    /**
     * Holds at most one index, the option last picked in single-select mode; empty until the first
     * pick.
     */
    private List<Integer> choosePosition=new ArrayList<>();//单选记录选项
    private final static int  GO_NEXT=1;//跳转到下一个习题
    /**
     * isPlaying tracks play versus pause for the toggle; isPrepar gates all player calls until the
     * source is prepared.
     */
    private boolean isPlaying=false;//是否正在播放
    private boolean isPrepar=false;//是否加载完成

    /**
     * GO_NEXT asks the host activity to show the page after mPosition; the cast fails if another
     * activity hosts this fragment.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GO_NEXT) {
                    ((LessonExamActivity) getActivity()).goNextFragment(mPosition);
                return false;
            }
            return false;
        }
    });

    /**
     * Arguments carry the whole exam and the question index; loadData reads them back.
     */
    public static LessonExamFragment newInstance(ExamBean examBean, int position) {
        LessonExamFragment myFragment = new LessonExamFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("examBean", examBean);
        bundle.putInt("position", position);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_work;
    }

    /**
     * Only the option list is bound here; every other view is bound in loadData.
     */
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        recycle_option = bindView(R.id.recycle_option);

    }

    /**
     * A player is created for every question, with or without audio, and onDestroyView releases
     * it, so each view creation gets a fresh player.
     */
    @Override
    protected void loadData() {
        text_title = bindView(R.id.text_title);
        img_src = bindView(R.id.img_src);
        ll_voice= bindView(R.id.ll_voice);
        img_voice= bindView(R.id.img_voice);
        img_play = bindView(R.id.img_play);
        text_voice_time = bindView(R.id.text_voice_time);
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_voice_animator);
        img_voice.setImageDrawable(animationDrawable);

        // Without arguments examBean stays null, the question is never built, and the list
        // receives a null adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            examBean = (ExamBean) bundle.getSerializable("examBean");
            mPosition = bundle.getInt("position");
        }
        if (examBean != null) {
            // mPosition lies in 0..size-1 because the activity's adapter creates question pages
            // only for those indexes.
            ExamBean.TestpaperBean.ItemsBean itemsBean = examBean.getTestpaper().getItems().get(mPosition);
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getImgSrc())) {
                img_src.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(img_src, itemsBean.getQuiz().getImgSrc());
            } else {
                img_src.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(itemsBean.getQuiz().getAudioSrc())) {
                ll_voice.setVisibility(View.VISIBLE);
                ll_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps before onPrepared do nothing; after that each tap flips between
                        // pause and start and syncs the icon and animation.
                        if (isPrepar){
                            if (isPlaying){
                                aliyunVodPlayer.pause();
                                img_play.setImageResource(R.drawable.ic_voice_play);
                                // Resets the wave animation to its first frame so a paused clip
                                // shows the idle picture.
                                animationDrawable.selectDrawable(0);
                                animationDrawable.stop();
                                isPlaying=false;
                            }else {
                                img_play.setImageResource(R.drawable.ic_pause_btn);
                                aliyunVodPlayer.start();
                                animationDrawable.start();
                                isPlaying=true;
                            }
                        }


                    }
                });
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(itemsBean.getQuiz().getAudioSrc());
                aliyunVodPlayer.setDataSource(urlSource);
                // Preparation is asynchronous; onPrepared enables taps and shows the clip length
                // in whole seconds, e.g. 12500 ms becomes "12s".
                aliyunVodPlayer.prepare();
                aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        isPrepar=true;
                        text_voice_time.setText(aliyunVodPlayer.getDuration()/1000l+"s");
                    }
                });
                aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(InfoBean infoBean) {
                        // CurrentPosition carries the play position in milliseconds, so 3400 shows
                        // "3s" while the clip plays.
                        if (infoBean.getCode() == InfoCode.CurrentPosition){
                            long  position =infoBean.getExtraValue();
                            text_voice_time.setText(position/1000l+"s");
                        }
                    }
                });
                aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion() {
                        img_play.setImageResource(R.drawable.ic_voice_play);
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                        isPlaying=false;
                        // On completion the label goes back to the full length and the controls
                        // return to the idle state.
                        text_voice_time.setText(aliyunVodPlayer.getDuration()/1000l+"s");
                    }
                });
            }else {
                ll_voice.setVisibility(View.GONE);
            }
            // Only the three known types get a tag; any other type leaves temp empty.
            String temp="";
            if (itemsBean.getQuiz().getType().equals("MULTI_SELECT")){
                temp="[多选题]";
            }else if (itemsBean.getQuiz().getType().equals("SINGLE_SELECT")){
                temp="[单选题]";
            }else if (itemsBean.getQuiz().getType().equals("TRUE_OR_FALSE")){
                temp="[判断题]";
                // True/false questions have no options from the data, so a "是" / "否" pair is built
                // with nothing chosen.
                ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean1=new ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
                ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean2=new ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
                optionsBean1.setLabel("是");
                optionsBean2.setLabel("否");
                optionsBean1.setChoose(false);
                optionsBean2.setChoose(false);
                // referenceAnswer true marks "是" as correct; false marks "否".
                if (itemsBean.getQuiz().getReferenceAnswer()){
                    optionsBean1.setCorrect(true);
                    optionsBean2.setCorrect(false);
                }else {
                    optionsBean1.setCorrect(false);
                    optionsBean2.setCorrect(true);
                }
                List<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> optionsBeans=new ArrayList<>();
                optionsBeans.add(optionsBean1);
                optionsBeans.add(optionsBean2);
                // Replacing the option list means the adapter and getAnswerList both work on this
                // new pair.
                itemsBean.getQuiz().setOptions(optionsBeans);
            }
            // E.g. index 0, single-select, question "Q", score 5 gives "1.[单选题]Q(5分)".
            String title=(mPosition+1)+"."+temp+itemsBean.getQuiz().getQuestion()+"("+itemsBean.getScore()+"分)";
            SpannableString spannableString=new SpannableString(title);
            // colour the question type tag that follows the number prefix
            int tagStart=((mPosition+1)+".").length();
            // Every tag is five characters long, hence tagStart+5; for index 9 the prefix "10."
            // makes the span 3..8. Math.min keeps the end inside a short title when the tag is
            // empty, and in that case the span colours the first characters of the question
            // instead.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#66AFFA")),tagStart,Math.min(tagStart+5,title.length()),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text_title.setText(spannableString);
            mAdapter=new BaseQuickAdapter<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean,BaseViewHolder>(R.layout.item_lesson_subject_option,itemsBean.getQuiz().getOptions()) {
                @Override
                protected void convert(BaseViewHolder helper, ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean item) {
                    TextView text_choose=helper.getView(R.id.text_choose);
                    TextView text_content=helper.getView(R.id.text_content);
                    // The letter comes from the row's adapter position, so option order in the
                    // list decides A, B, C.
                    text_choose.setText(listChoose.get(helper.getAdapterPosition()));
                    text_content.setText(item.getLabel());
                    if (item.isChoose()){
                        text_choose.setBackgroundResource(R.drawable.bg_choose_option);
                        text_choose.setTextColor(getResources().getColor(R.color.white));
                    }else {
                        text_choose.setBackgroundResource(R.drawable.bg_unchoose_option);
                        text_choose.setTextColor(getResources().getColor(R.color.text_blue));
                    }

                }
            };
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Multi-select only toggles the tapped option, and the user moves on manually.
                    if (itemsBean.getQuiz().getType().equals("MULTI_SELECT")){
                        //多选
                        if (itemsBean.getQuiz().getOptions().get(position).isChoose()){
                            itemsBean.getQuiz().getOptions().get(position).setChoose(false);
                        }else
                            itemsBean.getQuiz().getOptions().get(position).setChoose(true);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        //单选
                        if (choosePosition.size()==0){
                            // First pick: remember it and set the choose flag on that option
                            // alone.
                            choosePosition.clear();
                            choosePosition.add(position);
                            int index=-1;
                            for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean:itemsBean.getQuiz().getOptions()
                                 ) {
                                index+=1;
                                if (index==position){
                                    bean.setChoose(true);
                                }else {
                                    bean.setChoose(false);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }else {
                            // Integer is unboxed for the comparison. Tapping the already chosen
                            // option changes nothing, but the advance below is still scheduled.
                            if (choosePosition.get(0)!=position){
                                choosePosition.clear();
                                choosePosition.add(position);
                                int index=-1;
                                for (ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean:itemsBean.getQuiz().getOptions()
                                        ) {
                                    index+=1;
                                    if (index==position){
                                        bean.setChoose(true);
                                    }else {
                                        bean.setChoose(false);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                        // Every single-select or true/false tap schedules a move 500 ms later.
                        // Repeated taps queue several messages, but each one sets the same target
                        // page.
                        mHandler.sendEmptyMessageDelayed(GO_NEXT,500);
                    }
                }
            });
        }
        // The layout manager must be set before the adapter for the list to lay out rows.
        recycle_option.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle_option.setAdapter(mAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released and nulled with the view; loadData creates a new one if the view
        // is rebuilt.
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer=null;
        // A pending move to the next question is dropped with the view.
        mHandler.removeMessages(GO_NEXT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a prepared player and puts the controls in the idle state, so audio does not
        // keep playing while the host is paused.
        if (isPrepar){
            aliyunVodPlayer.pause();
            img_play.setImageResource(R.drawable.ic_voice_play);
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            isPlaying=false;
        }
    }

    /**
     * Returns the live option objects whose choose flags hold the user's answer; examBean must
     * already be set by loadData.
     */
    public List<ExamBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> getAnswerList(){

       return examBean.getTestpaper().getItems().get(mPosition).getQuiz().getOptions();


    }
}
