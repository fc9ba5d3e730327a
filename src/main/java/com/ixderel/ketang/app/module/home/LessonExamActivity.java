/*
 * Runs a timed exam for one lesson node: it reads the node and a join flag from the launching
 * intent, then asks the presenter to start the exam by the node's exam id. When setData receives
 * the started exam, it builds a pager with one question page per test-paper item, plus a trailing
 * answer-sheet page, and starts an elapsed-time clock. The clock is a main-looper handler that
 * re-posts itself every second until a StopTimeEvent arrives over EventBus or the activity is
 * destroyed. Question pages call goNextFragment to advance, and the answer-sheet page needs
 * startExamBean, which setData assigns before creating the adapter.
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
import com.ixderel.ketang.app.module.home.bean.ExamBean;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.StartExamBean;
import com.ixderel.ketang.app.module.home.bean.StopTimeEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonExamPresenter;
import com.ixderel.ketang.app.module.home.presenter.LessonExamViewer;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonExamActivity extends BaseActivity implements LessonExamViewer {
    private ViewPager viewPager;
    private ImageView img_close,img_answer_sheet;
    private ExamBean examBean;
    private LessonDetailInfo.LessonsTreeBean bean;
    private LinearLayout ll_title;
    private TextView text_count, text_position, text_name,text_title;
    private TextView text_time;
    private StartExamBean startExamBean;
    private boolean isJoinStatus;
    private View view_status_bar;

    /**
     * Elapsed exam time in whole seconds, counted up by the handler below.
     */
    private int time=0;
    private final static int TIME=1;
    /**
     * Each TIME message adds one second and renders mm:ss, e.g. time=75 gives min=1, second=15 and
     * shows "01:15". Minutes are not wrapped at 60, so time=6000 shows "100:00"; only single
     * digits get a leading zero.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override

        public boolean handleMessage(Message msg) {
            if (msg.what == TIME){
                time++;
                int min=time/60;
                int second=time%60;
                String m = min+"";
                String s = second+"";
                if (m.length() == 1)
                    m = "0"+m;
                if (s.length() == 1)
                    s = "0"+s;
                text_time.setText(m+":"+s);
                // Re-posting from inside the callback is what keeps the clock running; removing
                // the pending TIME message ends the chain.
                mHandler.sendEmptyMessageDelayed(TIME,1000);
            }
            return false;
        }
    });

    @PresenterLifeCycle
    private LessonExamPresenter mPresenter=new LessonExamPresenter(this);


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lesson_home_work);
        // Registration here is paired with unregister in onDestroy; EventBus needs the public
        // @Subscribe method stopTime to deliver StopTimeEvent.
        EventBus.getDefault().register(this);

        // The "bean" extra is required: without it bean is null and the next getExam call throws.
        bean=(LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("bean");
        isJoinStatus= getIntent().getBooleanExtra("isJoinStatus",false);
        examBean=bean.getExam();
        StatusBarFontColorUtil.StatusBarLightMode(this);
        viewPager=findViewById(R.id.viewPager);
        img_close=findViewById(R.id.img_close);
        img_answer_sheet=findViewById(R.id.img_answer_sheet);
        ll_title=findViewById(R.id.ll_title);
        text_count=findViewById(R.id.text_count);
        text_position=findViewById(R.id.text_position);
        text_name=findViewById(R.id.text_name);
        text_time=findViewById(R.id.text_time);
        text_title=findViewById(R.id.text_title);
        view_status_bar=findViewById(R.id.view_status_bar);
        initTitleBar();
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonCancelDialg lessonCancelDialg=new LessonCancelDialg(LessonExamActivity.this,R.style.dialog);
                TextView text_cancel=lessonCancelDialg.findViewById(R.id.text_cancel);
                TextView text_confirm=lessonCancelDialg.findViewById(R.id.text_confirm);
                // Not cancelable, so the dialog closes only through its two buttons; confirm also
                // finishes the activity.
                lessonCancelDialg.setCancelable(false);
                text_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lessonCancelDialg.dismiss();
                    }
                });
                text_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lessonCancelDialg.dismiss();
                        finish();
                    }
                });
                lessonCancelDialg.show();


            }
        });
    }
    /**
     *  初始化titlebar区域
     */
    private void initTitleBar(){

        // Stretches the placeholder view to the status bar height from ScreenUtils, so the title
        // row is laid out below the system status bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The cast holds only while view_status_bar sits inside a LinearLayout in the layout
            // file.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();

            layoutParams.height = ScreenUtils.getStatusHeight();

            view_status_bar.setLayoutParams(layoutParams);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the pending tick so the callback no longer writes to text_time after the activity
        // is gone.
        mHandler.removeMessages(TIME);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the tick messages run. Only the
     * pending tick is removed, and time is kept, so the shown value freezes at the last second
     * counted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopTime(StopTimeEvent event) {
        if (mHandler!=null)
            mHandler.removeMessages(TIME);

    }

    @Override
    protected void loadData() {

        // The numeric id is turned into a string for the presenter, which answers through setData.
        mPresenter.getData(examBean.getId()+"");

    }

    /**
     * Called by a question page with its own index, so from the last question (index size-1) this
     * lands on the answer sheet at index size.
     */
    public void goNextFragment(int position) {
        viewPager.setCurrentItem(position + 1);
    }
    /**
     * Non-cancelable reminder that closes only through its confirm button.
     */
    public void showRemind(){
        LessonRemindDialog lessonRemindDialog=new LessonRemindDialog(this,R.style.dialog);
        TextView text_confirm=lessonRemindDialog.findViewById(R.id.text_confirm);
        lessonRemindDialog.setCancelable(false);
        text_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lessonRemindDialog.dismiss();
            }
        });
        lessonRemindDialog.show();

    }

    @Override
    public void setData(StartExamBean startExamBean) {
        this.startExamBean=startExamBean;
        // The first tick fires one second after the exam data arrives, which is when time starts
        // counting.
        mHandler.sendEmptyMessageDelayed(TIME,1000);
        viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(),this.examBean));
        // With the limit equal to the item count and the adapter holding count+1 pages, every page
        // stays attached from any position. Question fragments therefore keep their chosen options
        // while the user pages around.
        viewPager.setOffscreenPageLimit(this.examBean.getTestpaper().getItems().size());
        // For a 10-item paper this shows "/10" next to "1". onPageSelected does not fire for the
        // initial page, so page 0's labels come only from this setup.
        text_count.setText("/"+this.examBean.getTestpaper().getItems().size());
        text_position.setText("1");
        text_name.setText(this.examBean.getTestpaper().getName());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index equal to the item count is the answer-sheet page, which gets a plain title
                // in place of the counter, clock and sheet button.
                if (position==LessonExamActivity.this.examBean.getTestpaper().getItems().size()){
                    ll_title.setVisibility(View.GONE);
                    text_title.setVisibility(View.VISIBLE);
                    text_time.setVisibility(View.GONE);
                    img_answer_sheet.setVisibility(View.GONE);
                }else {
                    ll_title.setVisibility(View.VISIBLE);
                    text_position.setText((position+1)+"");
                    text_title.setVisibility(View.GONE);
                    text_time.setVisibility(View.VISIBLE);
                    img_answer_sheet.setVisibility(View.VISIBLE);
                }
                // Shows the multi-select reminder once per stored mobile number: an empty stored
                // value means it was never shown, and "1" is written right after showing it.
                if (position<LessonExamActivity.this.examBean.getTestpaper().getItems().size()){
                    if (LessonExamActivity.this .examBean.getTestpaper().getItems().get(position).getQuiz().getType().equals("MULTI_SELECT")&&
                            TextUtils.isEmpty(UserProfile.getInstance().getExamRemind(UserProfile.getInstance().getMobile()))){
                        showRemind();
                        UserProfile.getInstance().setExamRemind(UserProfile.getInstance().getMobile(),"1");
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
                // Jumps straight to the answer-sheet page, the last index.
                viewPager.setCurrentItem(LessonExamActivity.this.examBean.getTestpaper().getItems().size());
            }
        });


    }

    /**
     * Pages 0 to size-1 are question fragments, and page size is the answer sheet.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {
        private ExamBean examBean;

        public ViewpagerAdapter(FragmentManager fm, ExamBean examBean) {
            super(fm);
            this.examBean=examBean;
        }

        @Override
        public Fragment getItem(int position) {
            // The answer sheet receives the lesson node, join flag, started exam id and answer id.
            // startExamBean is non-null here because the adapter is created only in setData after
            // that field is set.
            if (position==examBean.getTestpaper().getItems().size())
                return LessonAnswerSheetFragment.newInstance(bean,isJoinStatus, startExamBean.getId()+"",startExamBean.getTestpaperAnswer().getId());
            else
                return   LessonExamFragment.newInstance(examBean,position);
        }

        @Override
        public int getCount() {
            // One extra page for the answer sheet, e.g. 10 items give 11 pages.
            return examBean.getTestpaper().getItems().size()+1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "题目";
        }

    }


}
