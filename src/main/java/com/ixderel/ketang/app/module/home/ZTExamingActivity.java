/*
 * Runs a timed exam with one pager page per test item, then submits the answers. loadData reads
 * the serialized start data, builds one fragment per item and wires the previous and next buttons.
 * When the exam length is positive it starts a one-second countdown on the main looper. The
 * answers are submitted in three cases: next on the last page, the countdown reaching zero, or
 * confirming the exit dialog. Each case sends getJson, which is built from every fragment's data.
 * pushSuc stops the countdown, closes ZTPeixunExamActivity.instance and this screen, and opens the
 * result screen with the exam result id.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.ZTExamStartBean;
import com.ixderel.ketang.app.module.home.presenter.ZTExamingPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTExamingViewer;
import com.ixderel.ketang.app.utils.DialogUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.sysavan.medialib.utils.WeakHandler;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class ZTExamingActivity extends BaseActivity implements ZTExamingViewer {

    /**
     * Message code for one countdown tick.
     */
    private static final int TIME = 1;
    private TextView text_back;
    private ViewPager viewpager;
    private TextView text_time;
    private TextView text_top;
    private TextView text_next;
    private TextView text_count;
    private LinearLayout ll_time;
    private View view_status_bar;
    /**
     * Seconds left, set from the exam length and lowered by one on each tick.
     */
    private int time = 0;
    /**
     * Fragments in paper order; the pager shows them by index and getJson reads them all.
     */
    private List<ZTPeixunExamfragment> listFragment = new ArrayList<>();
    private DialogUtils exitDialog;
    @PresenterLifeCycle
    private ZTExamingPresenter mPresenter = new ZTExamingPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_examing_zt);
        changStatusBarCollor(true);
    }

    //初始化titlebar，沉浸式
    private void initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 获取状态栏高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(layoutParams);
        }
    }

    private ZTExamStartBean bean;

    @Override
    protected void loadData() {
        // The start data supplies the items, the exam length, and the exam result id used for
        // submitting.
        bean = (ZTExamStartBean) getIntent().getSerializableExtra("bean");
        text_back = bindView(R.id.text_back);
        viewpager = bindView(R.id.viewpager);
        ll_time = bindView(R.id.ll_time);
        text_top = bindView(R.id.text_top);
        text_next = bindView(R.id.text_next);
        text_time = bindView(R.id.text_time);
        text_count = bindView(R.id.text_count);
        view_status_bar = bindView(R.id.view_status_bar);
        initTitleBar();
        text_count.setText("1/" + bean.getData().getTestPaperItems().size());
        int i = 0;
        // The loop variable hides the field, but the iterated expression lies outside its scope
        // and so reads the field. Each fragment receives its item and its zero-based position.
        for (ZTExamStartBean.DataBean.TestPaperItemsBean bean : bean.getData().getTestPaperItems()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", bean);
            bundle.putInt("position", i);
            listFragment.add(ZTPeixunExamfragment.getInstance(bundle));
            i++;
        }
        viewpager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
        // With the limit equal to the item count, the pager keeps every page around instead of
        // recreating pages as the user moves.
        viewpager.setOffscreenPageLimit(bean.getData().getTestPaperItems().size());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                text_count.setText((position + 1) + "/" + bean.getData().getTestPaperItems().size());
                // The last page relabels next as the finish button.
                if (position == bean.getData().getTestPaperItems().size() - 1) {
                    text_next.setText("完成");
                } else {
                    text_next.setText("下一题");
                }
            }
        });
        // A countdown runs only for a positive whole-number length in seconds. Example: "125"
        // shows 02:05, and the first tick is queued one second later.
        if (!TextUtils.isEmpty(bean.getData().getExam().getLength()) && Integer.parseInt(bean.getData().getExam().getLength()) > 0) {
            ll_time.setVisibility(View.VISIBLE);
            time = Integer.parseInt(bean.getData().getExam().getLength());
            int minute = time / 60;
            int second = time % 60;
            String min = minute + "";
            String sec = second + "";
            if (min.length() == 1) {
                min = "0" + min;
            }
            if (sec.length() == 1) {
                sec = "0" + sec;
            }
            text_time.setText(min + ":" + sec);
            mHandler.sendEmptyMessageDelayed(TIME, 1000);
        } else {
            ll_time.setVisibility(View.GONE);
        }
        text_back.setOnClickListener(v -> showExitDialog());
        text_top.setOnClickListener(v -> {
            if (viewpager.getCurrentItem() == 0) {
                ToastUtils.show("已经是第一题");
            } else {
                viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
            }
        });
        text_next.setOnClickListener(v -> {
            if (viewpager.getCurrentItem() == bean.getData().getTestPaperItems().size() - 1) {
                // On the last page, next submits instead of moving on.
                mPresenter.pushExamResult(bean.getData().getExamResult().getId(), getJson());
            } else {
                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Joins the non-empty data of every fragment with commas and wraps the result in braces. The
     * substring drops the comma placed before the first piece. Example: data "x", "" and "y" gives
     * "{x,y}". With no data at all it returns the empty string.
     */
    public String getJson() {
        String json = "";
        for (ZTPeixunExamfragment fragment : listFragment) {
            if (!TextUtils.isEmpty(fragment.getData())) {
                json = json + "," + fragment.getData();
            }
        }
        if (!TextUtils.isEmpty(json)) {
            json = "{" + json.substring(1) + "}";
        }
        return json;
    }


    /**
     * Serves the prebuilt fragments by index; the page count follows listFragment.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {

        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "题目";
        }
    }

    /**
     * Ticks arrive on the main looper, so they can update views directly. Each tick lowers time,
     * redraws it as mm:ss, and either submits at zero or queues the next tick. Example: 60 becomes
     * 59, shown as 00:59.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIME) {
                time = time - 1;
                int minute = time / 60;
                int second = time % 60;
                String min = minute + "";
                String sec = second + "";
                if (min.length() == 1) {
                    min = "0" + min;
                }
                if (sec.length() == 1) {
                    sec = "0" + sec;
                }
                text_time.setText(min + ":" + sec);
                // Reaching zero submits and queues no further tick.
                if (time == 0) {
                    mPresenter.pushExamResult(bean.getData().getExamResult().getId(), getJson());
                } else {
                    mHandler.sendEmptyMessageDelayed(TIME, 1000);
                }
            }
            return false;
        }
    });


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Builds a new dialog on every call and keeps it in exitDialog so both button handlers can
     * dismiss it.
     */
    private void showExitDialog() {
        // 显示对话框
        exitDialog = new DialogUtils.Builder(getActivity())
                .view(R.layout.dialog_layout)
                .gravity(Gravity.CENTER)
                .cancelTouchout(true)
                .settext("退出考试默认为提交试卷，您要退出吗？", R.id.dialog_content)
                .settext("退出", R.id.down)
                .style(R.style.Dialog_NoAnimation)
                .addViewOnclick(R.id.cancle, view1 -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                }).addViewOnclick(R.id.down, view1 -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    // Confirming submits the same way finishing the last question does.
                    mPresenter.pushExamResult(bean.getData().getExamResult().getId(), getJson());
                }).build();
        exitDialog.show();
    }

    /**
     * Removing queued ticks stops the countdown, so a submit from a button is not followed by a
     * second submit at zero.
     */
    @Override
    public void pushSuc() {
        // The countdown ends with the submission.
        mHandler.removeMessages(TIME);
        if (ZTPeixunExamActivity.instance != null) {
            ZTPeixunExamActivity.instance.finish();
        }
        finish();
        ToastUtils.show("提交成功");
        startActivity(new Intent(this, ZTExamResultActivity.class).putExtra("id", bean.getData().getExamResult().getId()));
    }
}
