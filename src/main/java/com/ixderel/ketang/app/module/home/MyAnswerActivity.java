/*
 * Reviews a finished exam one question per page. setView reads the answer sheet, lesson, title,
 * type and elapsed time from the intent, binds the views and shows the time as mm:ss. loadData
 * then builds the list of questions, either all of them or only the ones answered wrongly, and
 * puts it in a shared ExamItem. A ViewPager shows one MyAnswerExamFragment per question, and a
 * counter follows the current page. Both the close icon and the answer-sheet icon just finish the
 * activity.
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
import com.ixderel.ketang.app.module.home.bean.ExamAnswerSheetBean;
import com.ixderel.ketang.app.module.home.bean.ExamBean;
import com.ixderel.ketang.app.module.home.bean.ExamItem;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.yu.common.navigation.StatusBarFontColorUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerActivity extends BaseActivity {
    private ViewPager viewPager;

    /**
     * Answer sheet from the intent; its quiz answers carry per-question correctness and the id of
     * the test paper item they answer.
     */
    private ExamAnswerSheetBean bean;
    private ImageView img_close;
    private LinearLayout ll_title;
    private TextView text_count;
    private TextView text_position;
    private TextView text_name;
    private ImageView img_answer_sheet;
    private LessonDetailInfo.LessonsTreeBean lessonsTreeBean;
    private ExamItem examItem;
    private TextView text_time;
    private String title;
    /**
     * "all" shows every question; any other value shows only the incorrectly answered ones.
     */
    private String type;
    /**
     * Treated as seconds by the mm:ss formatting below; it defaults to 0, shown as "00:00".
     */
    private long useTime;
    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_answer);
        bean= (ExamAnswerSheetBean) getIntent().getSerializableExtra("bean");
        lessonsTreeBean= (LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("lessonsTreeBean");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        useTime = getIntent().getLongExtra("useTime",0);
        StatusBarFontColorUtil.StatusBarLightMode(this);

        viewPager = findViewById(R.id.viewPager);
        img_close = findViewById(R.id.img_close);
        img_answer_sheet = findViewById(R.id.img_answer_sheet);
        ll_title = findViewById(R.id.ll_title);
        text_count = findViewById(R.id.text_count);
        text_position = findViewById(R.id.text_position);
        text_name = findViewById(R.id.text_name);
        text_time = findViewById(R.id.text_time);



        // Example: 125 gives 2 min and 5 s, shown as "02:05"; only single digits are padded, so
        // 6000 shows as "100:00".
        long minExam = useTime / 60;
        long secExam = useTime % 60;
        String minutes = minExam + "";
        if(minutes.length() == 1){
            minutes = "0" + minutes;
        }
        String seconds = secExam + "";
        if(seconds.length() == 1){
            seconds = "0" + seconds;
        }
        text_time.setText(minutes + ":" + seconds);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void loadData() {if (type.equals("all")){
        List<ExamBean.TestpaperBean.ItemsBean> list = new ArrayList<>();
        // Copies the items into a new list so the ExamItem does not hold the test paper's own list
        // object.
        list.addAll(lessonsTreeBean.getExam().getTestpaper().getItems());
        examItem = new ExamItem();
        examItem.setList(list);
    }else {
        // Only the questions that were answered incorrectly
        List<ExamBean.TestpaperBean.ItemsBean> list = new ArrayList<>();
        // For each wrong answer, scans all items for a matching id, so the pages follow the order
        // of the answers; an item matched by no wrong answer is left out.
        for (ExamAnswerSheetBean.TestpaperAnswerBean.QuizAnswersBean answersBean:bean.getTestpaperAnswer().getQuizAnswers()){
            if (!answersBean.isCorrect()){
                for (ExamBean.TestpaperBean.ItemsBean itemsBean :lessonsTreeBean.getExam().getTestpaper().getItems()){
                    if (itemsBean.getId() == answersBean.getTestpaperItemId()){
                        list.add(itemsBean);
                    }
                }
            }
        }
        examItem = new ExamItem();
        examItem.setList(list);
    }
        // The adapter and every page fragment share the same ExamItem.
        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(),bean,examItem));
        // The offscreen limit is taken from the number of quiz answers, so that many pages on each
        // side stay alive.
        viewPager.setOffscreenPageLimit(bean.getTestpaperAnswer().getQuizAnswers().size());
        text_count.setText("/"+examItem.getList().size());
        // Shows "0" of 0 for an empty list, otherwise starts at page "1".
        text_position.setText(examItem.getList().isEmpty() ? "0" : "1");
        text_name.setText(title);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, while the counter starts at 1.
                text_position.setText((position+1)+"");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        img_answer_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inner class, so getItem can reach the outer lessonsTreeBean directly.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {



        private ExamAnswerSheetBean bean;
        private ExamItem examItem;

        public ViewpagerAdapter(FragmentManager fm, ExamAnswerSheetBean bean, ExamItem examItem) {
            super(fm);
            this.bean = bean;
            this.examItem = examItem;
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // that position yet; each fragment gets its index into the shared ExamItem list.
            return MyAnswerExamFragment.newInstance(lessonsTreeBean,bean,position,examItem);
        }

        @Override
        public int getCount() {
            // The page count follows the filtered list, not the number of answers on the sheet.
            return examItem.getList().size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Every page gets the same fixed title.
            return "\u9898\u76ee";
        }
    }


}
