/*
 * Loads one finished exam's result and shows it: the score and rank, the full marks, right and
 * wrong counts, and every question with its options marked. loadData reads the "id" and "url"
 * extras, starts the presenter request with the id, binds the views and fills the option letter
 * list. The presenter delivers the result through the viewer method setData. setData builds one
 * adapter for the questions, and each question row builds its own nested adapter for its options.
 * Chosen and correct options are found by matching each option's zero-based position, written as a
 * string, against the answer lists.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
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
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTExamResultBean;
import com.ixderel.ketang.app.module.home.presenter.ZTExamResultPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTExamResultViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.ArrayList;
import java.util.List;

public class ZTExamResultActivity extends BaseActivity implements ZTExamResultViewer {

    private TextView text_score;
    private TextView text_zong;
    private TextView text_error;
    private TextView text_right;
    private TextView text_remind;
    private TextView text_content;
    private ImageView img_src;
    private RecyclerView recycle;
    private LinearLayout ll_back;
    private View view_status_bar;
    private String id;
    private String url;
    private BaseQuickAdapter<ZTExamResultBean.DataBean.TestPaperItemsBean, BaseViewHolder> mAdapter;
    /**
     * Option letters indexed by zero-based option position, filled with A to N in loadData, so
     * only positions 0 to 13 have a letter.
     */
    private List<String> listString = new ArrayList<>();
    @PresenterLifeCycle
    private ZTExamResultPresenter mPresenter = new ZTExamResultPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_result_zt);
    }

    @Override
    protected void loadData() {
        // Either extra may be missing; the id goes straight into the request, and the url is only
        // loaded into img_src when it is non-empty.
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        mPresenter.getExamResult(id);
        view_status_bar = bindView(R.id.view_status_bar);
        text_score = bindView(R.id.text_score);
        text_content = bindView(R.id.text_content);
        text_zong = bindView(R.id.text_zong);
        text_right = bindView(R.id.text_right);
        text_error = bindView(R.id.text_error);
        text_remind = bindView(R.id.text_remind);
        img_src = bindView(R.id.img_src);
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(img_src, url);
        }
        recycle = bindView(R.id.recycle);
        ll_back = bindView(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTExamResultActivity.this.finish();
            }
        });
        // This has to come after view_status_bar is bound above, because initTitleBar reads that
        // view's layout params.
        initTitleBar();
        listString.add("A");
        listString.add("B");
        listString.add("C");
        listString.add("D");
        listString.add("E");
        listString.add("F");
        listString.add("G");
        listString.add("H");
        listString.add("I");
        listString.add("J");
        listString.add("K");
        listString.add("L");
        listString.add("M");
        listString.add("N");
    }

    /**
     * The score text is the exam result's own score, while full marks are summed again here from
     * the item scores.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void setData(ZTExamResultBean bean) {
        text_score.setText(bean.getData().getExamResult().getScore());
        int right = 0;
        double score = 0;
        int error = 0;
        // Each item adds its parsed score to full marks. An item with no test result counts as an
        // error, and so does any status other than "right". Example: three items scored "5", one
        // right, one wrong and one unanswered give "满分：15.0分", 1 right and 2 wrong.
        for (ZTExamResultBean.DataBean.TestPaperItemsBean testPaperItemsBean : bean.getData().getTestPaperItems()) {
            score = score + Double.parseDouble(testPaperItemsBean.getScore());
            if (testPaperItemsBean.getTestResult() != null) {
                if (testPaperItemsBean.getTestResult().getStatus().equals("right")) {
                    right++;
                } else {
                    error++;
                }
            } else {
                error++;
            }
        }
        text_zong.setText("满分：" + score + "分");
        text_right.setText("正确：" + right + "题");
        text_error.setText("错误：" + error + "题");
        // Both branches set the same text, so the error count has no effect on the reminder.
        if (error == 0) {
            text_remind.setText("以下是答题详情，快看看吧~");
        } else {
            text_remind.setText("以下是答题详情，快看看吧~");
        }
        text_content.setText("恭喜你！获得第" + bean.getData().getExamResult().getScoreSort() + "名！");
        // One row per test item, in the order the result lists them; each row hosts a nested list
        // of that item's options.
        mAdapter = new BaseQuickAdapter<ZTExamResultBean.DataBean.TestPaperItemsBean, BaseViewHolder>(R.layout.item_exam_result_zt, bean.getData().getTestPaperItems()) {
            @Override
            protected void convert(BaseViewHolder helper, ZTExamResultBean.DataBean.TestPaperItemsBean item) {
                TextView text_title = helper.getView(R.id.text_title);
                RecyclerView recycle = helper.getView(R.id.recycle);
                String type = "";
                // Type "choice" gets the multi-select label; any other type gets the single-select
                // label.
                if (item.getType().equals("choice")) {
                    type = "[多选]";
                } else {
                    type = "[单选]";
                }
                // Title is the row number (adapter position plus one), then the type label, then
                // the stem with its p tags removed.
                String s = (helper.getAdapterPosition() + 1) + "." + type + item.getStem().replace("<p>", "").replace("</p>", "");
                SpannableString sb = new SpannableString(s);
                // Colours only the type label. For the first row the prefix "1." is 2 characters
                // and the label is 4, so the span covers characters 2 to 6.
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#E79820")), (helper.getAdapterPosition() + 1 + ".").length(), (helper.getAdapterPosition() + 1 + ".").length() + type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色
                text_title.setText(sb);
                // Inside this adapter, item is still the outer question and item2 is the option
                // being bound. An option matches an answer when its position as a decimal string
                // equals it, so the third option (C) matches "2".
                BaseQuickAdapter<ZTExamResultBean.DataBean.TestPaperItemsBean.QuestionsBean, BaseViewHolder> optionAdapter = new BaseQuickAdapter<ZTExamResultBean.DataBean.TestPaperItemsBean.QuestionsBean, BaseViewHolder>(R.layout.item_exam_choose_zt, item.getQuestions()) {
                    @Override
                    protected void convert(@NonNull BaseViewHolder helper, ZTExamResultBean.DataBean.TestPaperItemsBean.QuestionsBean item2) {
                        ImageView img_choose = helper.getView(R.id.img_choose);
                        ImageView img_result = helper.getView(R.id.img_result);
                        TextView text_content = helper.getView(R.id.text_content);
                        String content = item2.getStem().replace("<p>", "").replace("</p>", "");
                        text_content.setText(listString.get(helper.getAdapterPosition()) + ". " + content);
                        // Answered question: pick the selection icon first, then place the right
                        // or false marks.
                        if (item.getTestResult() != null) {
                            // Multi-select and single-select questions use different icon pairs
                            // for chosen and not chosen.
                            if (item.getType().equals("choice")) {
                                boolean choose = false;
                                for (String s : item.getTestResult().getAnswer()) {
                                    if (("" + helper.getAdapterPosition()).equals(s)) {
                                        choose = true;
                                    }
                                }
                                if (choose) {
                                    img_choose.setImageResource(R.drawable.ic_choice_choose_zt);
                                } else {
                                    img_choose.setImageResource(R.drawable.ic_choice_unchoosez_zt);
                                }
                            } else {
                                boolean choose = false;
                                for (String s : item.getTestResult().getAnswer()) {
                                    if (("" + helper.getAdapterPosition()).equals(s)) {
                                        choose = true;
                                    }
                                }
                                if (choose) {
                                    img_choose.setImageResource(R.drawable.ic_choose_zt);
                                } else {
                                    img_choose.setImageResource(R.drawable.ic_unchoose_zt);
                                }
                            }
                            // When the whole question was answered right, only the chosen options
                            // get the right mark.
                            if (item.getTestResult().getStatus().equals("right")) {
                                for (String s : item.getTestResult().getAnswer()) {
                                    if (("" + helper.getAdapterPosition()).equals(s)) {
                                        img_result.setVisibility(View.VISIBLE);
                                        img_result.setImageResource(R.drawable.ic_exam_right_zt);
                                    }
                                }
                            } else {
                                // Otherwise every correct option is marked right first.
                                for (String s : item.getAnswer()) {
                                    if (("" + helper.getAdapterPosition()).equals(s)) {
                                        img_result.setVisibility(View.VISIBLE);
                                        img_result.setImageResource(R.drawable.ic_exam_right_zt);
                                    }
                                }
                                // Then each chosen option is marked right if it is also correct,
                                // else false. Example: correct ["1"] and chosen ["2"] give B a
                                // right mark and C a false mark.
                                for (String s : item.getTestResult().getAnswer()) {
                                    if (("" + helper.getAdapterPosition()).equals(s)) {
                                        // a chosen option is right only if it is one of the correct answers
                                        boolean isAnswer = false;
                                        for (String s2 : item.getAnswer()) {
                                            if (("" + helper.getAdapterPosition()).equals(s2)) {
                                                isAnswer = true;
                                            }
                                        }
                                        img_result.setVisibility(View.VISIBLE);
                                        if (isAnswer) {
                                            img_result.setImageResource(R.drawable.ic_exam_right_zt);
                                        } else {
                                            img_result.setImageResource(R.drawable.ic_exam_false_zt);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Unanswered question: only the correct options are marked right.
                            for (String s : item.getAnswer()) {
                                if (("" + helper.getAdapterPosition()).equals(s)) {
                                    img_result.setVisibility(View.VISIBLE);
                                    img_result.setImageResource(R.drawable.ic_exam_right_zt);
                                }
                            }
                        }

                    }
                };
                // Each bind gives the nested list a new layout manager and a new option adapter.
                recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycle.setAdapter(optionAdapter);
            }
        };
        //列表
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(mAdapter);
    }

    //初始化titlebar，沉浸式
    private void initTitleBar() {
        // From KitKat on, the placeholder view is sized to the status bar height so the content
        // below starts beneath it. The cast requires the placeholder's parent to be a
        // LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获取状态栏高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(layoutParams);
        }
    }
}
