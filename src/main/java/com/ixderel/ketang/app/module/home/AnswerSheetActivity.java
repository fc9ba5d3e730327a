/*
 * Shows the result sheet for a submitted exam. It reads the exam id, title and a lesson bean from
 * the intent and asks AnswerSheetPresenter for the answers. When initData is called back, it fills
 * a six-column grid and shows the score, the submit time and the time used. Tapping "all" or
 * "error" opens MyAnswerActivity with the same bean plus a type extra, but only when the quiz
 * answer list is non-empty.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.adapter.MyAnswerSheetAdapter;
import com.ixderel.ketang.app.module.home.bean.ExamAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.presenter.AnswerSheetPresenter;
import com.ixderel.ketang.app.module.home.presenter.AnswerSheetViewer;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//答题卡
public class AnswerSheetActivity extends BaseActivity implements AnswerSheetViewer {
    private View view_status_bar;
    private ImageView img_close;
    private RecyclerView recycle;
    private TextView text_title,text_rate,text_error,text_all,text_time,text_use_time;
    private String examId,title;
    private LessonDetailInfo.LessonsTreeBean lessonsTreeBean;
    private MyAnswerSheetAdapter answerSheetAdapter;
    /**
     * Backing list shared with the grid adapter; initData appends to it without clearing it first.
     */
    private List<ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean> list = new ArrayList<>();
    @PresenterLifeCycle
    private AnswerSheetPresenter mPresenter = new AnswerSheetPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_answer_sheet);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        examId = getIntent().getStringExtra("examId");
        title = getIntent().getStringExtra("title");
        // The lesson bean is not displayed here; it is only forwarded to MyAnswerActivity.
        lessonsTreeBean = (LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("bean");
        view_status_bar = findViewById(R.id.view_status_bar);
        img_close = findViewById(R.id.img_close);
        recycle = findViewById(R.id.recycle);
        text_title = findViewById(R.id.text_title);
        text_rate = findViewById(R.id.text_rate);
        text_error = findViewById(R.id.text_error);
        text_all = findViewById(R.id.text_all);
        text_time = findViewById(R.id.text_time);
        text_use_time = findViewById(R.id.text_use_time);
        initStatusBar();
        text_title.setText("《"+title+"》试卷");
    }

    private void initStatusBar() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        // Sizes the spacer view to the real status-bar height; the cast requires the spacer's
        // parent to be a LinearLayout.
        layoutParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(layoutParams);
    }

    @Override
    protected void loadData() {
        mPresenter.getMyExamAnswer(examId);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        answerSheetAdapter = new MyAnswerSheetAdapter(R.layout.item_answer_sheet,list);
        // Six answer cells per grid row.
        recycle.setLayoutManager(new GridLayoutManager(getActivity(),6));
        recycle.setAdapter(answerSheetAdapter);

    }

    @Override
    public void initData(ExamAnswerSheetBean bean) {
        // Both timestamps are in seconds; a time that fails to parse becomes 0, which then flows
        // into useTime.
        long time1 = date2TimeStamp(bean.getTestpaperAnswer().getCreatedTime());
        long time2 = date2TimeStamp(bean.getTestpaperAnswer().getSubmittedTime());
        // For example, created at 10:00:00 and submitted at 10:12:05 gives 725 seconds, shown as
        // "12分钟5秒".
        long useTime = time2 - time1;
        text_use_time.setText("用时："+convertSecToTimeString(useTime));
        list.addAll(bean.getTestpaperAnswer().getQuizAnswers());
        // The adapter is given the same list object that was just filled, so its rows match the
        // quiz answers in server order.
        answerSheetAdapter.setNewData(list);
        text_time.setText("交卷时间："+bean.getTestpaperAnswer().getSubmittedTime());

        double myrate = bean.getTestpaperAnswer().getScore();
        BigDecimal b   =   new   BigDecimal(myrate);
        // Rounds half up, so a score of 87.25 becomes 87.3.
        double f1 = b.setScale(1,RoundingMode.HALF_UP).doubleValue();
        // A double always prints with a decimal point, for example 87.3 as "87.3" and 90.0 as
        // "90.0", so indexOf finds the dot.
        String endstr = f1+"";
        int number = endstr.indexOf(".");

        SpannableString spannableString = new SpannableString(endstr);
        // The span runs from 0 to just past the dot, so in "87.3" the characters "87." are drawn
        // at 24sp and the decimal digit keeps the view's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(24)), 0, number+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text_rate.setText(spannableString);

        text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Navigation is skipped when the answer list is null or empty, so the next screen
               // never opens without questions.
               if (bean.getTestpaperAnswer().getQuizAnswers()!=null&&bean.getTestpaperAnswer().getQuizAnswers().size()!=0){
                   // useTime is passed on as a long extra in seconds, together with the whole
                   // answer bean.
                   startActivity(new Intent(AnswerSheetActivity.this,MyAnswerActivity.class).putExtra("lessonsTreeBean",lessonsTreeBean).putExtra("bean",bean).putExtra("title",title).putExtra("type","all").putExtra("useTime",useTime));
               }
            }
        });
        text_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getTestpaperAnswer().getQuizAnswers()!=null&&bean.getTestpaperAnswer().getQuizAnswers().size()!=0){
                    startActivity(new Intent(AnswerSheetActivity.this,MyAnswerActivity.class).putExtra("lessonsTreeBean",lessonsTreeBean).putExtra("bean",bean).putExtra("title",title).putExtra("type","error").putExtra("useTime",useTime));
                }
            }
        });
    }
    // 日期格式字符串（yyyy-MM-dd HH:mm:ss）转换成秒级时间戳
    // date_str 字符串日期
    public long date2TimeStamp(String date_str){
        // Any failure, including a null string or a wrong format, is caught and gives 0 seconds;
        // the parse uses the device's default time zone.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.parse(date_str).getTime()/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 将秒数转换为时分秒格式
     */
    public String convertSecToTimeString(long seconds) {
        // For example, 3725 seconds gives hour 1 and remainder 125, so minute 2 and second 5,
        // shown as "1小时2分钟5秒"; zero hours or minutes are left out, but seconds are always shown,
        // so 0 becomes "0秒".
        long hour = seconds/3600;
        long result = seconds % 3600;
        long sec = result % 60;
        long min = result/60;
        String s = "";
        String m = "";
        s = hour == 0?"":hour+"小时";
        m = min == 0?"":min+"分钟";
        s = s+m+sec+"秒";
        return s;
    }
}
