/*
 * Shows the user's wrong-answer book. The presenter's result arrives in setData, which posts the
 * total count on EventBus, puts it in the title and rebuilds the question list. Each row shows a
 * numbered question with a coloured type tag, an optional image and voice area, and a nested list
 * of lettered options. True/false questions get two options built from the reference answer. The
 * screen reloads whenever a RefreshErroListEvent is posted, and tapping a row or any of its
 * options opens ErrorAnswerDetailActivity for that question.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseBarActivity;
import com.ixderel.ketang.app.module.home.bean.ErrorAnswerBean;
import com.ixderel.ketang.app.module.home.bean.RefreshErroListEvent;
import com.ixderel.ketang.app.module.home.bean.RefreshErrorCountEvent;
import com.ixderel.ketang.app.module.home.presenter.ErrorAnswerPresenter;
import com.ixderel.ketang.app.module.home.presenter.ErrorAnswerViewer;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//错题本
public class ErrorAnswerActivity extends BaseBarActivity implements ErrorAnswerViewer {
    private RecyclerView recycle;
    private List<ErrorAnswerBean.ResultsBean> list = new ArrayList<>();
    private BaseQuickAdapter<ErrorAnswerBean.ResultsBean, BaseViewHolder> adapter;
    /**
     * Option letters are picked by option position, so the first option is A and the fifth is E.
     */
    private List<String> listChoose = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N");

    @PresenterLifeCycle
    private ErrorAnswerPresenter mPresenter = new ErrorAnswerPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_error_answer);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        setTitle("我的错题本");
        recycle = findViewById(R.id.recycle);
        // Registered here and unregistered in onDestroy, so refresh events reach this screen only
        // while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {
        mPresenter.getData();
    }

    /**
     * Runs on the main thread and re-requests the whole list, not only the changed entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshList(RefreshErroListEvent event) {
        mPresenter.getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void setData(ErrorAnswerBean bean) {
        // The count is broadcast before the list is rebuilt, for any screen subscribed to
        // RefreshErrorCountEvent.
        RefreshErrorCountEvent event = new RefreshErrorCountEvent();
        event.setCount(bean.getTotalElements());
        EventBus.getDefault().post(event);
        setTitle("我的错题本(" + bean.getTotalElements() + ")");
        // Clearing before adding makes a refresh replace the rows instead of appending to them.
        list.clear();
        list.addAll(bean.getResults());
        //错题列表
        adapter = new BaseQuickAdapter<ErrorAnswerBean.ResultsBean, BaseViewHolder>(R.layout.item_lesson_subject, list) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ErrorAnswerBean.ResultsBean item) {
                TextView text_title = helper.getView(R.id.text_title);
                RecyclerView recycle_option = helper.getView(R.id.recycle_option);
                ImageView img_src = helper.getView(R.id.img_src);
                LinearLayout ll_voice = helper.getView(R.id.ll_voice);
                TextView text_voice_time = helper.getView(R.id.text_voice_time);
                // Visibility is set both ways because row views are recycled and may still show
                // another question's image.
                if (!TextUtils.isEmpty(item.getQuiz().getImgSrc())) {
                    img_src.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(img_src, item.getQuiz().getImgSrc());
                } else {
                    img_src.setVisibility(View.GONE);
                }
                // Only the voice area's visibility is set here; no playback is wired up in this
                // adapter.
                if (!TextUtils.isEmpty(item.getQuiz().getAudioSrc())) {
                    ll_voice.setVisibility(View.VISIBLE);
                } else {
                    ll_voice.setVisibility(View.GONE);
                }


                String type = "";
                // The tag is chosen from the server's type string; any other type leaves the tag
                // empty and keeps the server's options.
                if (item.getQuiz().getType().equals("MULTI_SELECT")) {
                    type = "[多选题]";
                } else if (item.getQuiz().getType().equals("SINGLE_SELECT")) {
                    type = "[单选题]";
                } else if (item.getQuiz().getType().equals("TRUE_OR_FALSE")) {
                    type = "[判断题]";
                    // A true/false question is shown as two options, 是 then 否, so a reference
                    // answer of true marks 是 as the correct one.
                    ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean bean = new ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean();
                    ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean bean1 = new ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean();
                    bean.setLabel("是");
                    bean1.setLabel("否");
                    //按参考答案标记正确选项
                    if (item.getQuiz().getReferenceAnswer()) {
                        bean.setCorrect(true);
                        bean1.setCorrect(false);
                    } else {
                        bean.setCorrect(false);
                        bean1.setCorrect(true);
                    }
                    List<ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean> beanList = new ArrayList<>();
                    beanList.add(bean);
                    beanList.add(bean1);
                    // The built options are written back onto the item, so the item later sent to
                    // the detail screen carries them too.
                    item.getQuiz().setOptions(beanList);

                }


                // Numbering starts at 1 from the row position, so row 0 reads "1.".
                String beginStr = helper.getAdapterPosition() + 1 + ".";
                String endStr = type + item.getQuiz().getQuestion();
                // With "1." and "[单选题]", the colour span covers characters 2 to 7, which is only
                // the tag; an empty tag gives a span of zero length.
                SpannableString spannableString = new SpannableString(beginStr + endStr);
                //题型标签着色
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#66AFFA")), beginStr.length(), beginStr.length() + type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_title.setText(spannableString);

                // Nested adapter over the question's options, each row being one option label.
                BaseQuickAdapter<ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean, BaseViewHolder> adapter1 = new BaseQuickAdapter<ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean, BaseViewHolder>(R.layout.item_lesson_subject_option, item.getQuiz().getOptions()) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, ErrorAnswerBean.ResultsBean.QuizBean.OptionsBean item1) {
                        TextView text_choose = helper.getView(R.id.text_choose);
                        TextView text_content = helper.getView(R.id.text_content);


                        // The letter comes from the option's position in the list, not from any
                        // field of the option.
                        text_choose.setText(listChoose.get(helper.getAdapterPosition()));
                        text_content.setText(item1.getLabel());

                    }
                };
                recycle_option.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycle_option.setAdapter(adapter1);
                // Tapping any option opens the detail screen for the parent question and its row
                // position, not for the option that was tapped.
                adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        startActivity(new Intent(ErrorAnswerActivity.this, ErrorAnswerDetailActivity.class).putExtra("bean", item).putExtra("position", helper.getAdapterPosition()));

                    }
                });


            }

        };
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(adapter);
        // Tapping the row itself opens the same detail screen for the question at that position.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list element is passed as a Serializable Intent extra. The position lets the
                // detail screen know which question was tapped.
                startActivity(new Intent(ErrorAnswerActivity.this, ErrorAnswerDetailActivity.class).putExtra("bean", list.get(position)).putExtra("position", position));
            }
        });
    }
}
