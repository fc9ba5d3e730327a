/*
 * Runs a timed homework session for one lesson. It reads the lesson bean from the intent and asks
 * the presenter for the homework by id. On setData it pages through one fragment per test-paper
 * item plus a final answer-sheet page. A main-looper handler ticks once a second to show elapsed
 * time as mm:ss, starting when the homework arrives and stopping in onDestroy. The page listener
 * switches the header between question mode and answer-sheet mode, and it shows a one-time
 * reminder the first time a user reaches a multi-select item.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.dialog.LessonCancelDialg;
import com.ixderel.ketang.app.dialog.LessonRemindDialog;
import com.ixderel.ketang.app.module.home.bean.HomeWorkBean;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.presenter.LessonHomeworkPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonHomeworkViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

public class LessonHomeWorkActivity extends BaseActivity implements LessonHomeworkViewer {
    private ViewPager viewPager;
    private ImageView img_close;
    private ImageView img_answer_sheet;
    private HomeWorkBean homeWorkBean;
    private LinearLayout ll_title;
    private TextView text_count;
    private TextView text_position;
    private TextView text_name;
    private TextView text_time;
    /**
     * The message code that the clock handler both posts and reacts to.
     */
    private static final int TIME = 1;
    /**
     * Elapsed seconds since the homework arrived, and only the handler changes it.
     */
    private int time = 0;
    private TextView text_title;
    private View view_status_bar;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lesson_home_work);
        bean = (LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("bean");
        StatusBarFontColorUtil.StatusBarLightMode(LessonHomeWorkActivity.this);
        viewPager = findViewById(R.id.viewPager);
        img_close = findViewById(R.id.img_close);
        img_answer_sheet = findViewById(R.id.img_answer_sheet);
        ll_title = findViewById(R.id.ll_title);
        text_count = findViewById(R.id.text_count);
        text_position = findViewById(R.id.text_position);
        text_name = findViewById(R.id.text_name);
        text_time = findViewById(R.id.text_time);
        text_title = findViewById(R.id.text_title);
        view_status_bar = findViewById(R.id.view_status_bar);
        initTitleBar();
        // The confirmation dialog cannot be dismissed by back or an outside touch. Only confirm
        // finishes the activity, while cancel just closes the dialog.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //dialog
                final LessonCancelDialg lessonCancelDialg = new LessonCancelDialg(LessonHomeWorkActivity.this, R.style.dialog);
                TextView text_cancel = lessonCancelDialg.findViewById(R.id.text_cancel);
                TextView text_confirm = lessonCancelDialg.findViewById(R.id.text_confirm);
                lessonCancelDialg.setCancelable(false);
                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lessonCancelDialg.dismiss();
                    }
                });
                text_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lessonCancelDialg.dismiss();
                        finish();
                    }
                });
                lessonCancelDialg.show();
            }
        });
    }

    private void initTitleBar() {
        //确定状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //KITKAT (4.4) 以上的版本
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            p.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(p);
        }

    }

    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIME) {
                // Each tick adds one second and splits the total into minutes and seconds, padding
                // single digits with a leading zero: time 75 gives "01:15" and time 600 gives
                // "10:00". From 100 minutes on, the minute part has three digits.
                time ++;
                int minute = time/60;
                int second = time%60;
                String m = "" + minute;
                String s = "" + second;
                if (m.length() == 1){
                    m = 0 + m;
                }
                if (s.length() == 1){
                    s = 0 + s;
                }

                text_time.setText(m + ":" + s);
                // Re-posting here keeps the clock running, and removing TIME messages in onDestroy
                // is what stops it.
                mHandler.sendEmptyMessageDelayed(TIME, 1000);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(TIME);
    }

    public void goNextFragment(int position) {
        // Moves to the page after position, which after the last question is the answer-sheet
        // page.
        viewPager.setCurrentItem(position + 1);

    }

    public void showRemind() {

        final LessonRemindDialog lessonRemindDialog = new LessonRemindDialog(this, R.style.dialog);
        TextView text_confirm = lessonRemindDialog.findViewById(R.id.text_confirm);
        lessonRemindDialog.setCancelable(false);
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lessonRemindDialog.dismiss();
            }
        });
        lessonRemindDialog.show();
    }

    @PresenterLifeCycle
    private LessonHomeworkPresenter mPresenter = new LessonHomeworkPresenter(this);
    private LessonDetailInfo.LessonsTreeBean bean;

    @Override
    protected void loadData() {
        // Needs the intent to have carried a bean with homework, and the presenter's reply arrives
        // in setData.
        mPresenter.getData("" + bean.getHomework().getId());
    }


    @Override
    public void setData(final HomeWorkBean homeWorkBean) {
        this.homeWorkBean = homeWorkBean;
        // The fetched homework is stored back on the lesson bean, and that bean is what the
        // answer-sheet page receives.
        bean.setHomework(homeWorkBean);
        // The clock starts once the homework has arrived.
        mHandler.sendEmptyMessageDelayed(TIME, 1000);
        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), homeWorkBean));
        // With n items there are n + 1 pages, so keeping n pages on each side keeps all of them
        // alive instead of recreating them on swipe.
        viewPager.setOffscreenPageLimit(homeWorkBean.getTestpaper().getItems().size());
        text_count.setText("/" + homeWorkBean.getTestpaper().getItems().size());
        text_position.setText("1");
        text_name.setText(homeWorkBean.getTestpaper().getName());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //为答题卡，不显示
                if (position == homeWorkBean.getTestpaper().getItems().size()) {
                    ll_title.setVisibility(View.GONE);
                    text_title.setVisibility(View.VISIBLE);
                    text_time.setVisibility(View.GONE);
                    img_answer_sheet.setVisibility(View.GONE);

                } else {
                    ll_title.setVisibility(View.VISIBLE);
                    text_position.setText((position + 1) + "");
                    text_title.setVisibility(View.GONE);
                    text_time.setVisibility(View.VISIBLE);
                    img_answer_sheet.setVisibility(View.VISIBLE);
                }
                //判断是否是多选题，弹出温馨提示(不能大于所有题目的个数)
                if (position < homeWorkBean.getTestpaper().getItems().size() && homeWorkBean.getTestpaper().getItems().get(position).getQuiz().getType().equals("MULTI_SELECT")) {
                    if (TextUtils.isEmpty(UserProfile.getInstance().getExamRemind(UserProfile.getInstance().getMobile()))) {
                        showRemind();
                        UserProfile.getInstance().setExamRemind(UserProfile.getInstance().getMobile(), "1");
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        img_answer_sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the answer-sheet page.
                viewPager.setCurrentItem(homeWorkBean.getTestpaper().getItems().size());
            }
        });


    }


    /**
     * Non-static, so getItem can hand the outer lesson bean to the answer-sheet page.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {
        private HomeWorkBean homeWorkBean;

        public ViewpagerAdapter(FragmentManager fm, HomeWorkBean homeWorkBean) {
            super(fm);
            this.homeWorkBean = homeWorkBean;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position below the item count is a question page, built from the homework and
            // its index.
            if (position == homeWorkBean.getTestpaper().getItems().size()) {
                //是AnswerSheetFragment
                return LessonHWAnswerSheetFragment.newInstance(bean);
            } else {
                return LessonHomeWorkFragment.newInstance(homeWorkBean, position);

            }
        }

        @Override
        public int getCount() {
            // Adds one page after the questions for the answer sheet.
            return homeWorkBean.getTestpaper().getItems().size() + 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "题目";
        }
    }
}
