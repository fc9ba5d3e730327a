/*
 * Renders one question of a homework test paper, the item at the index passed to newInstance, and
 * records the learner's option choices on the shared HomeWorkBean. loadData fills in the title, an
 * optional picture and an optional audio clip, then builds the options list; tapping an option
 * sets that option's choose flag. getAnswerList later reads those same option objects back. For
 * single-choice and true-or-false items a tap also posts GO_NEXT_HW, which asks the hosting
 * LessonHomeWorkActivity to move on 500 ms later. The AliPlayer is created in loadData, paused in
 * onPause and released in onDestroyView.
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
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LessonHomeWorkFragment extends BaseFragment {
    private HomeWorkBean homeWorkBean;
    private RecyclerView recycle_option;
    private TextView text_title;
    /**
     * Letter labels shown before each option, indexed by adapter position, so positions 0 to 13
     * map to A to N.
     */
    private List<String> listChoose= Arrays.asList("A","B","C","D","E","F","G","H","I","J","K","L","M","N");
    /**
     * For items that are not multi-select, holds at most one entry: the position of the option
     * picked last, used to skip re-marking when the same option is tapped again.
     */
    private List<Integer> choosePosition=new ArrayList<>();
    /**
     * Index of this fragment's item in the test paper's item list; also the value handed to
     * goNextFragment and the base of the "1." style number in the title.
     */
    private int mPosition;
    private BaseQuickAdapter<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder> mAdapter;
    private ImageView img_voice;
    private ImageView img_src;
    private LinearLayout ll_voice;
    private TextView text_voice_time;
    private ImageView img_play;
    private AliPlayer aliyunVodPlayer;
    /**
     * True while the clip plays; flipped by the voice click and reset by onPause and on
     * completion, so the play icon and animation match the player.
     */
    private boolean isPlaying=false;
    private AnimationDrawable animationDrawable;
    private static final int GO_NEXT_HW = 1;
    /**
     * Set only once the player reports onPrepared; until then taps on the voice row and onPause
     * leave the player untouched.
     */
    private boolean isPrepar=false;
    /**
     * Main-looper handler for the delayed move to the next question; its callback casts the host
     * to LessonHomeWorkActivity, so this fragment must live in that activity.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == GO_NEXT_HW) {
                ((LessonHomeWorkActivity) getActivity()).goNextFragment(mPosition);
            }
            return false;
        }
    });
    /**
     * Arguments go into a Bundle so they survive fragment re-creation; loadData reads them back
     * under the same "homeWorkBean" and "position" keys.
     */
    public static LessonHomeWorkFragment newInstance(HomeWorkBean homeWorkBean,int position) {
        LessonHomeWorkFragment fragment = new LessonHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeWorkBean",homeWorkBean);
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        recycle_option=bindView(R.id.recycle_option);
    }

    @Override
    protected void loadData() {
        // recycle_option is bound in setView, not here, so setView must already have run when the
        // adapter is attached at the end of this method.
        text_title=bindView(R.id.text_title);
        img_voice=bindView(R.id.img_voice);
        img_src=bindView(R.id.img_src);
        ll_voice=bindView(R.id.ll_voice);
        img_play=bindView(R.id.img_play);
        text_voice_time=bindView(R.id.text_voice_time);
        // One player per fragment; onDestroyView stops, releases and nulls it.
        aliyunVodPlayer=AliPlayerFactory.createAliPlayer(getActivity());
        animationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.bg_voice_animator);
        img_voice.setImageDrawable(animationDrawable);
        Bundle arguments = getArguments();
        if (arguments != null) {
           homeWorkBean=(HomeWorkBean)arguments.getSerializable("homeWorkBean");
           mPosition= arguments.getInt("position");

        }
        if (homeWorkBean!=null){
            String questionType="";
            // Throws if the position is outside the item list; the item is the object held by the
            // bean, so the option changes below alter the shared data.
            HomeWorkBean.TestpaperBean.ItemsBean homeWorkItem = homeWorkBean.getTestpaper().getItems().get(mPosition);
           if (!TextUtils.isEmpty(homeWorkItem.getQuiz().getImgSrc())){
               img_src.setVisibility(View.VISIBLE);
               ImageLoader.getInstance().displayImage(img_src,homeWorkItem.getQuiz().getImgSrc());
           }else {
               img_src.setVisibility(View.GONE);
           }
           if (!TextUtils.isEmpty(homeWorkItem.getQuiz().getAudioSrc())){
               ll_voice.setVisibility(View.VISIBLE);
               ll_voice.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Taps before preparation finishes are ignored. Otherwise the tap toggles
                       // playback: pausing resets the animation to its first frame and shows the
                       // play icon, and starting runs the animation and shows the pause icon.
                       if (isPrepar){
                           if (isPlaying){
                               img_play.setImageResource(R.drawable.ic_voice_play);
                               aliyunVodPlayer.pause();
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
               urlSource.setUri(homeWorkItem.getQuiz().getAudioSrc());
               aliyunVodPlayer.setDataSource(urlSource);
               aliyunVodPlayer.prepare();
               aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                   @Override
                   public void onPrepared() {
                       isPrepar=true;
                       // getDuration is in milliseconds, and integer division gives whole seconds,
                       // e.g. 65400 becomes "65s".
                       text_voice_time.setText(aliyunVodPlayer.getDuration()/1000+"s");
                   }
               });
               aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                   @Override
                   public void onInfo(InfoBean infoBean) {
                       // While the clip plays, the label shows the elapsed seconds from the
                       // current-position info, replacing the total shown after preparation.
                       if (infoBean.getCode() == InfoCode.CurrentPosition) {
                           long position = infoBean.getExtraValue();
                           text_voice_time.setText(position/1000+"s");
                       }
                   }
               });
               aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {

                   @Override
                   public void onCompletion() {
                       // At the end of the clip the same reset as a pause is applied, and the
                       // label goes back to the total length.
                       img_play.setImageResource(R.drawable.ic_voice_play);
                       animationDrawable.selectDrawable(0);
                       animationDrawable.stop();
                       isPlaying=false;
                       text_voice_time.setText(aliyunVodPlayer.getDuration()/1000+"s");
                   }
               });
           }else {
               ll_voice.setVisibility(View.GONE);
           }
           // Unrecognized types leave questionType empty, so no label is added and the colour span
           // is skipped.
           if (homeWorkItem.getQuiz().getType().equals("MULTI_SELECT")){
               questionType="[多选题]";
           } else if (homeWorkItem.getQuiz().getType().equals("SINGLE_SELECT")){
               questionType="[单选题]";
           } else if (homeWorkItem.getQuiz().getType().equals("TRUE_OR_FALSE")){
               questionType="[判断题]";
               // True-or-false items get two generated options, 是 then 否 (letters A and B), which
               // replace the quiz's option list; which one is marked correct follows the boolean
               // reference answer.
               HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsTrueBean = new HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
               HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsFalseBean = new HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean();
               optionsTrueBean.setLabel("是");
               optionsFalseBean.setLabel("否");
               optionsTrueBean.setChoose(false);
               optionsFalseBean.setChoose(false);
             if (homeWorkItem.getQuiz().getReferenceAnswer()){
                 optionsTrueBean.setCorrect(true);
                 optionsFalseBean.setCorrect(false);
             } else {
                 optionsTrueBean.setCorrect(false);
                 optionsFalseBean.setCorrect(true);
             }
              List<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> optionsList=new ArrayList<>();
              optionsList.add(optionsTrueBean);
              optionsList.add(optionsFalseBean);
              homeWorkItem.getQuiz().setOptions(optionsList);
           }
            // Example: position 0 with a single-choice quiz, question Q and score 5 gives
            // "1.[单选题]Q(5分)".
            String title=mPosition+1+"."+questionType+homeWorkItem.getQuiz().getQuestion()+"("+homeWorkItem.getScore()+"分)";
            // Each type label is five characters long, so with the prefix "1." (length 2) the
            // coloured span covers indices 2 to 7; for "10." it starts at 3.
            SpannableString spannableString = new SpannableString(title);
            // highlight the question type label that follows the number prefix
            if (!TextUtils.isEmpty(questionType))
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#66AFFA")), (mPosition+1+".").length(), (mPosition+1+".").length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            text_title.setText(spannableString);
             // The adapter works directly on the quiz's option list, so the choose flags set in
             // the click handler are both what convert draws and what getAnswerList returns.
             mAdapter = new BaseQuickAdapter<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean, BaseViewHolder>(R.layout.item_lesson_subject_option,homeWorkItem.getQuiz().getOptions()) {
                @Override
                protected void convert(BaseViewHolder holder, HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean optionsBean) {
                    TextView text_choose = holder.getView(R.id.text_choose);
                    TextView text_content = holder.getView(R.id.text_content);
                    text_choose.setText(listChoose.get(holder.getAdapterPosition()));
                    text_content.setText(optionsBean.getLabel());
                    if (optionsBean.isChoose()){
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
                    // Multi-select only toggles the tapped option and never advances
                    // automatically.
                    if (homeWorkItem.getQuiz().getType().equals("MULTI_SELECT")){
                        if (homeWorkItem.getQuiz().getOptions().get(position).isChoose()){
                            homeWorkItem.getQuiz().getOptions().get(position).setChoose(false);
                        }else {
                            homeWorkItem.getQuiz().getOptions().get(position).setChoose(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                         // Otherwise the tapped option becomes the only chosen one. Example: with
                         // choosePosition [1], tapping 3 makes the list [3], sets option 3 true
                         // and sets all others false; tapping 1 again while it holds [1] changes
                         // nothing.
                         if (choosePosition.size()==0){
                             choosePosition.clear();
                             choosePosition.add(position);
                             int index=-1;
                             for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean:homeWorkItem.getQuiz().getOptions()) {
                                 index++;
                                 if (index==position){
                                     bean.setChoose(true);
                                 }else {
                                     bean.setChoose(false);
                                 }
                             }
                             mAdapter.notifyDataSetChanged();
                         }else if (choosePosition.get(0)!=position){
                             choosePosition.clear();
                             choosePosition.add(position);
                             int index=-1;
                             for (HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean bean:homeWorkItem.getQuiz().getOptions()) {
                                 index++;
                                 if (index==position){
                                     bean.setChoose(true);
                                 }else {
                                     bean.setChoose(false);
                                 }
                             }
                             mAdapter.notifyDataSetChanged();
                         }
                        // Posted on every single-choice tap, including a repeat tap on the same
                        // option, so the host is asked to advance 500 ms after each such tap.
                        mHandler.sendEmptyMessageDelayed(GO_NEXT_HW, 500);
                    }
                }
            });
        }
        recycle_option.setLayoutManager(new LinearLayoutManager(getActivity()));
        // If homeWorkBean was missing, mAdapter is still null here and the list gets no adapter.
        recycle_option.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        aliyunVodPlayer=null;
        // A pending move to the next question is dropped with the view.
        mHandler.removeMessages(GO_NEXT_HW);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only a prepared player and resets the icon and animation, matching the pause
        // branch of the voice click, so on return the clip shows as paused.
        if (isPrepar){
            img_play.setImageResource(R.drawable.ic_voice_play);
            aliyunVodPlayer.pause();
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
            isPlaying=false;
        }
    }

    /**
     * Returns the live option list of this fragment's item, with the choose and correct flags set
     * here; homeWorkBean must already have been set by loadData.
     */
    public List<HomeWorkBean.TestpaperBean.ItemsBean.QuizBean.OptionsBean> getAnswerList(){
        return homeWorkBean.getTestpaper().getItems().get(mPosition).getQuiz().getOptions();
    }
}
