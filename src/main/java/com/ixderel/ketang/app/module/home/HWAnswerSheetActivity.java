/*
 * Shows the homework report. It reads the homework id, title and lesson bean from the launching
 * intent, then asks the presenter for two things: the learner's answer sheet and the homework
 * data. The two presenter callbacks share a counter, and whichever arrives second calls refreshUi.
 * refreshUi fills the six-column answer grid and shows the submit time, the elapsed time and the
 * score. It also wires the "all" and "error" buttons to open MyHWAnswerActivity, passing the
 * sheet, the lesson bean, the title and the elapsed seconds.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.ixderel.ketang.app.module.home.adapter.MyHWAnswerSheetAdapter;
import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.presenter.HWAnswerSheetPresenter;
import com.ixderel.ketang.app.module.home.presenter.HWAnswerSheetViewer;
import com.ixderel.ketang.app.utils.DensityUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HWAnswerSheetActivity extends BaseActivity implements HWAnswerSheetViewer {
    private View view_status_bar;
    private ImageView img_close;
    private RecyclerView recycle;
    private TextView text_title;
    private TextView text_rate;
    private TextView text_error;
    private TextView text_all;
    private TextView text_time;
    private TextView text_use_time;
    private TextView text_center_title;
    private String homeworkId;
    private String title;
    private List<HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean> list = new ArrayList<>();
    private MyHWAnswerSheetAdapter answerSheetAdapter;
    private HWAnswerSheetBean hwAnswerSheetBean;
    /**
     * Number of presenter callbacks received since the last refresh; refreshUi runs when it
     * reaches 2 and sets it back to 0.
     */
    private int count = 0;
    private HomeWorkBean homeWorkBean;
    private LessonDetailInfo.LessonsTreeBean lessonsTreeBean;
    @PresenterLifeCycle
    private HWAnswerSheetPresenter mPresenter = new HWAnswerSheetPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_answer_sheet);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        homeworkId = getIntent().getStringExtra("homeworkId");
        title = getIntent().getStringExtra("title");
        // refreshUi calls setHomework on this bean, so the launching intent is expected to carry
        // it under the "bean" key.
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
        text_center_title = findViewById(R.id.text_center_title);
        text_center_title.setText("作业报告");
        initStatusBar();
        text_title.setText("《" + title + "》课后作业");
    }

    private void initStatusBar() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusHeight();
        view_status_bar.setLayoutParams(layoutParams);
    }

    @Override
    protected void loadData() {
        // Both requests go out together; the shared counter lets their callbacks arrive in either
        // order.
        mPresenter.getMyHomeworkAnswer(homeworkId);
        mPresenter.getHomeworkData(homeworkId);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is built over the same list object that refreshUi later fills.
        answerSheetAdapter = new MyHWAnswerSheetAdapter(R.layout.item_answer_sheet, list);
        recycle.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        recycle.setAdapter(answerSheetAdapter);
    }

    @Override
    public void initData(HWAnswerSheetBean hwAnswerSheetBean) {
        // The homework callback may already have arrived, so the counter, not the call order,
        // decides when to refresh.
        count++;
        this.hwAnswerSheetBean = hwAnswerSheetBean;
        if (count == 2) {
            refreshUi();
        }
    }

    @Override
    public void setHomeworkData(HomeWorkBean homeWorkBean) {
        count++;
        this.homeWorkBean = homeWorkBean;

        if (count == 2) {
            refreshUi();
        }
    }

    private void refreshUi() {
        count = 0;
        lessonsTreeBean.setHomework(homeWorkBean);
        // Appends the quiz answers to the list the adapter wraps, then hands that list to
        // setNewData.
        list.addAll(hwAnswerSheetBean.getTestpaperAnswer().getQuizAnswers());
        answerSheetAdapter.setNewData(list);
        text_time.setText("交卷时间：" + hwAnswerSheetBean.getTestpaperAnswer().getSubmittedTime());
        // Both times are converted to epoch seconds; a string that fails to parse becomes 0. For
        // example, 10:00:00 to 10:05:30 gives 330 seconds, shown as "5分钟30秒".
        long created = date2TimeStamp(hwAnswerSheetBean.getTestpaperAnswer().getCreatedTime());
        long submit = date2TimeStamp(hwAnswerSheetBean.getTestpaperAnswer().getSubmittedTime());
        long useTime = submit - created;
        text_use_time.setText("用时：" + convertSecToTimeString(useTime));
        double score = hwAnswerSheetBean.getTestpaperAnswer().getScore();
        // The score is rounded half-up to one decimal: 87.25 becomes 87.3, so s is "87.3".
        String s = new BigDecimal(score).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        // Position of the decimal point; the span below enlarges everything from the start through
        // the point, which is "87." in the example.
        int index = s.indexOf(".");

        Spannable span = new SpannableString(s);
        //改变字体大小
        span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(24)), 0,
                index + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text_rate.setText(span);
        text_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // useTime is sent as a long holding seconds; the only difference between this
                // button and the error button is the "type" extra.
                startActivity(new Intent(HWAnswerSheetActivity.this, MyHWAnswerActivity.class)
                        .putExtra("lessonsTreeBean", lessonsTreeBean)
                        .putExtra("bean", hwAnswerSheetBean).putExtra("title", title).putExtra("type", "all").putExtra("useTime", useTime));
            }
        });
        text_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HWAnswerSheetActivity.this, MyHWAnswerActivity.class)
                        .putExtra("lessonsTreeBean", lessonsTreeBean)
                        .putExtra("bean", hwAnswerSheetBean).putExtra("title", title).putExtra("type", "error").putExtra("useTime", useTime));

            }
        });
    }

    /**
     * 日期转换成时间戳
     */
    public long date2TimeStamp(String date_str) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsed in the device's default time zone and divided by 1000 to get seconds. Any
            // exception, including a null string, drops to the return of 0 below.
            return simpleDateFormat.parse(date_str).getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Splits seconds into hours, minutes and seconds, leaving out a zero hour or minute but always
     * keeping the seconds. For example, 3725 gives "1小时2分钟5秒", and 0 gives "0秒".
     */
    public String convertSecToTimeString(long timeNum) {
        long hour = timeNum / 3600;

        long minute = (timeNum % 3600) / 60;

        long second = (timeNum % 3600) % 60;

        String hourStr = (hour == 0) ? "" : hour + "小时";

        String minuteStr = (minute == 0) ? "" : minute + "分钟";

        String secondStr = second + "秒";

        return hourStr + minuteStr + secondStr;

    }
}
