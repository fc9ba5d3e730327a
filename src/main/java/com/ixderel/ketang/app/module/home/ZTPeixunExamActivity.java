/*
 * Shows one exam's detail page and decides, on tap, whether to start it or show the last result.
 * loadData reads the exam id and cover image address from the launching Intent and asks the
 * presenter for the detail, which comes back through showData to fill the title, time window and
 * score summary. When the presenter reports a started exam through startExam, the current audio
 * position is reported to the server and the player is stopped before the examining screen opens.
 * The static instance field holds the running activity from setView until onDestroy.
 */
package com.ixderel.ketang.app.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.module.home.bean.ZTExamStartBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunExamBean;
import com.ixderel.ketang.app.module.home.presenter.ZTPeixunExamPresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTPeixunExamViewer;
import com.ixderel.ketang.app.subscriber.NoTipRequestSubscriber;
import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.exception.ApiException;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SetTextI18n")
public class ZTPeixunExamActivity extends BaseActivity implements ZTPeixunExamViewer {


    @PresenterLifeCycle
    private ZTPeixunExamPresenter mPresenter = new ZTPeixunExamPresenter(this);
    private String id;
    private String url;
    private ImageView img_back;
    private ImageView img_src;
    private TextView text_open_time;
    private TextView text_begin;
    private TextView text_content;
    /**
     * Set in setView and cleared in onDestroy, so it is null whenever no such screen is alive.
     */
    public static ZTPeixunExamActivity instance;


    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_zt);
        changStatusBarCollor(true);
        instance = this;
    }

    @Override
    protected void loadData() {
        // A missing extra leaves id null, and it is passed unchanged to the detail request below.
        id = getIntent().getStringExtra("id");//考试主键
        url = getIntent().getStringExtra("url");
        text_open_time = bindView(R.id.text_open_time);//考试时间
        text_begin = bindView(R.id.text_begin);//考试开始
        text_content = bindView(R.id.text_content);//考试内容
        img_src = bindView(R.id.img_src);
        img_back = bindView(R.id.img_back);
        // The reply arrives later in showData, which wires the start button; until then tapping it
        // does nothing.
        mPresenter.getExamDetail(id);
        // With a null or empty address no image is loaded and the layout's own image stays.
        if (!TextUtils.isEmpty(url))
            ImageLoader.getInstance().displayImage(img_src,url);//设置图片

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon and the system back key both finish with result code 1.
                setResult(1);
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        setResult(1);
        finish();
    }

    @Override
    public void showData(ZTPeixunExamBean o) {
        bindText(R.id.tv_title, o.getData().getExam().getName());
        // Appending "000" turns a seconds value into milliseconds as text, e.g. 1600000000 becomes
        // "1600000000000"; a non-numeric value fails to parse and shows as an empty string.
        text_open_time.setText(msToDateAccurate(o.getData().getExam().getStartTime()+"000")
                +"  至  "+msToDateAccurate(o.getData().getExam().getEndTime()+"000"));

        // The listener reads the bean captured here, so each showData call replaces it with one
        // bound to the newest detail.
        text_begin.setOnClickListener(v->{
            // Unlimited exams start whatever the remaining resit count is.
            if ("0".equals(o.getData().getExam().getLength())) {//是否限时 0-无限时
                mPresenter.startExam(o.getData().getExam().getId());
            } else {
                if (!TextUtils.isEmpty(o.getData().getExam().getRealResitTimes()) &&
                        Integer.parseInt(o.getData().getExam().getRealResitTimes()) > 0) {//可以开始考试
                    mPresenter.startExam(o.getData().getExam().getId());
                } else {//已考过  取读上一次成绩,跳转至考试结果页面
                    // With no earlier result, a tap on an exhausted exam does nothing.
                    if (o.getData().getExamResult() != null) {
                        startActivity(new Intent(this, ZTExamResultActivity.class)
                                .putExtra("id", o.getData().getExamResult().getId()));
                    }
                }
            }

        });

        if (TextUtils.isEmpty(o.getData().getExam().getLength()) || "0".equals(o.getData().getExam().getLength())) {
            text_content.setText("本次考试满分" + o.getData().getTestPaper().getScore() + "分，"
                    + o.getData().getExam().getPassScore() + "分及格，总共" +
                    o.getData().getTestPaper().getItemCount() + "题");
        } else {
            // The length is divided as seconds into whole minutes, truncating and padding to two
            // digits: 5400 gives "90", 300 gives "05", 59 gives "00".
            int len = Integer.parseInt(o.getData().getExam().getLength());
            int minn = len / 60;
            String min = minn + "";
            if (min.length() == 1) min = "0" + min;
            text_content.setText("本次考试满分" + o.getData().getTestPaper().getScore() + "分，"
                    + o.getData().getExam().getPassScore() + "分及格，总共" +
                    o.getData().getTestPaper().getItemCount() + "题，建议在" +
                    min + "分钟内完成哦");
        }

    }

    @Override
    public void startExam(ZTExamStartBean o) {
        // Player cleanup sits inside the try so a failure there is only printed and the examining
        // screen below still opens.
        try {
            if (PlayerControlManager.getManager().getAliPlayer() != null) {

                // Milliseconds are truncated to whole seconds, e.g. 125900 becomes "125"; the task
                // id is that of the audio at audio_position in locationAudioBeans.
                uploadTime("" + (int) (PlayerControlManager.getManager().getPlayerControlParams().upload_progress / 1000),
                        PlayerControlManager.getManager().getPlayerControlParams().locationAudioBeans.get
                                (PlayerControlManager.getManager().getPlayerControlParams().audio_position).id,
                        PlayerControlManager.getManager().getPlayerControlParams().courseId);
                PlayerControlManager.getManager().getAliPlayer().stop();
            }
            // Runs whether or not a player existed.
            PlayerControlManager.getManager().openPlayer(false);
        }catch (Exception e){e.printStackTrace();}
        startActivity(new Intent(this, ZTExamingActivity.class).putExtra("bean",o));
    }

    /**
     * Parses the text as epoch milliseconds and formats it as month, day, hour and minute with no
     * year, in the default time zone; any parse failure returns "".
     */
    public static String msToDateAccurate(String msec) {
        DateFormat dateFormat = new SimpleDateFormat("MM月dd日HH:mm");
        try {
            long msTime = Long.valueOf(msec);
            Calendar calendar= Calendar.getInstance();
            calendar.setTimeInMillis(msTime);
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @SuppressLint("CheckResult")
    private void uploadTime(String progress,String koujieId,String kechengId) {
        // The path is built as course id, "trigger", task id, e.g. course "12" and task "34" give
        // "12/trigger/34"; the reply is ignored and errors get only the subscriber's base
        // handling.
        XHttp.get(String.format("%1$s/trigger/%2$s", kechengId,koujieId))
                .params("token", UserProfile.getInstance().getAppUserToken())
                .params("lastLearnTime", progress)
                .params("taskId", koujieId)
                .params("courseId",kechengId)
                .execute(Object.class)
                .subscribeWith(new NoTipRequestSubscriber<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);

                    }

                    @Override
                    protected void onSuccess(Object result) {

                    }
                });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance=null;
    }
}
