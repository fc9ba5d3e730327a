/*
 * Shows a read-only review of a finished homework attempt, one question per page in a ViewPager.
 * setView reads the intent extras (answer sheet, lesson node, title, type, elapsed seconds), binds
 * the views and prints the elapsed time as mm:ss. loadData then builds the question list and hands
 * it, with the answer sheet, to the inner adapter, which creates one MyAnswerHWFragment per
 * question. loadData reads the fields filled in setView, so it needs setView to have run first.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.HWAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.HomeworkItem;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

public class MyHWAnswerActivity extends BaseActivity {

    private ImageView img_close;
    private TextView text_time;
    private ImageView img_answer_sheet;
    private LinearLayout ll_title;
    private TextView text_count;
    private ViewPager viewPager;
    private TextView text_position;
    private TextView text_name;
    /**
     * Answer sheet whose quiz answers give each question's correctness and test-paper item id; it
     * is also passed on to every page fragment.
     */
    private HWAnswerSheetBean bean;
    private LessonDetailInfo.LessonsTreeBean lessonsTreeBean;
    /**
     * "all" shows every test-paper item; any other value shows only the items answered
     * incorrectly.
     */
    private String type;
    private String title;
    private HomeworkItem homeworkItem;
    /**
     * Elapsed time in seconds, 0 when the intent carries no "useTime" extra.
     */
    private long useTime;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_answer);
        bean = (HWAnswerSheetBean) getIntent().getSerializableExtra("bean");
        lessonsTreeBean = (LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("lessonsTreeBean");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        useTime = getIntent().getLongExtra("useTime", 0);
        StatusBarFontColorUtil.StatusBarLightMode(this);
        viewPager = findViewById(R.id.viewPager);
        img_close = findViewById(R.id.img_close);
        img_answer_sheet = findViewById(R.id.img_answer_sheet);
        ll_title = findViewById(R.id.ll_title);
        text_count = findViewById(R.id.text_count);
        text_position = findViewById(R.id.text_position);
        text_name = findViewById(R.id.text_name);
        text_time = findViewById(R.id.text_time);
        // Worked example: useTime 125 gives minute 2 and second 5, shown as "02:05"; minutes above
        // 99 keep every digit, so 6000 shows "100:00".
        long minute = useTime / 60;
        long second = useTime % 60;
        String minute_res = minute + "";
        String second_res = second + "";
        // Only a single digit gets a leading zero, so both fields are at least two characters
        // wide.
        if (minute_res.length() == 1) {
            minute_res = "0" + minute_res;
        }
        if (second_res.length() == 1) {
            second_res = "0" + second_res;
        }
        text_time.setText(minute_res + ":" + second_res);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

        if (type.equals("all")) {
            // The items are copied into a new list, so the HomeworkItem does not hold the lesson's
            // own list object.
            List<HomeWorkBean.TestpaperBean.ItemsBean> list = new ArrayList<>();
            list.addAll(lessonsTreeBean.getHomework().getTestpaper().getItems());
            homeworkItem = new HomeworkItem();
            homeworkItem.setList(list);
        } else {
            List<HomeWorkBean.TestpaperBean.ItemsBean> list = new ArrayList<>();
            // For each incorrect answer, every item is scanned and the items with a matching id
            // are added. The page order therefore follows the quiz answers, not the test paper,
            // and an item matched by two incorrect answers is added twice.
            for (HWAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean quizAnswersBean : bean.getTestpaperAnswer().getQuizAnswers()) {
                if (!quizAnswersBean.isCorrect()) {
                    for (HomeWorkBean.TestpaperBean.ItemsBean itemsBean : lessonsTreeBean.getHomework().getTestpaper().getItems()) {
                        if (itemsBean.getId() == quizAnswersBean.getTestpaperItemId()) {
                            list.add(itemsBean);
                        }
                    }
                }
            }
            homeworkItem = new HomeworkItem();
            homeworkItem.setList(list);
        }
        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), bean, homeworkItem));
        // Keeps up to this many pages alive on each side of the current one, so fragments are kept
        // rather than rebuilt while paging.
        viewPager.setOffscreenPageLimit(bean.getTestpaperAnswer().getQuizAnswers().size());
        // The header reads "current/total": text_position starts at "1", and onPageSelected turns
        // the 0-based page index into a 1-based number.
        text_count.setText("/" + homeworkItem.getList().size());
        text_position.setText("1");
        text_name.setText(title);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                text_position.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The answer-sheet icon closes the screen in the same way as the close button.
        img_answer_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Non-static inner class, so getItem can read the outer activity's lessonsTreeBean field.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {

        private HWAnswerSheetBean bean;
        private HomeworkItem homeworkItem;

        public ViewpagerAdapter(FragmentManager fm, HWAnswerSheetBean bean, HomeworkItem homeworkItem) {
            super(fm);
            this.bean = bean;
            this.homeworkItem = homeworkItem;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment gets the page index and the whole list and picks its own question by
            // index.
            return MyAnswerHWFragment.newInstance(lessonsTreeBean, bean, position, homeworkItem);
        }

        @Override
        public int getCount() {
            // Page count comes from the filtered list; with no incorrect answers it is 0 pages,
            // and the header still shows "1" over "/0".
            return homeworkItem.getList().size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title.
            return "题目";
        }
    }
}
