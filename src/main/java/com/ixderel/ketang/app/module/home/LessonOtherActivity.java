/*
 * Shows the non-video content of one lesson and lets the learner mark it complete or move on to
 * its homework. loadData reads the lesson bean and two flags from the intent, binds the views and
 * sets up the completion controls. It then asks the presenter for play data, and the presenter
 * answers through setLessonPlayData, setCompleteSuc and goHomeWork. The activity registers with
 * EventBus in setView and unregisters in onDestroy, so a CloseActivityEvent can move the screen
 * into its completed state. isComplete is shared state: the click handler reads it, and
 * setCompleteSuc and closeActivity set it to true.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.module.home.bean.CloseActivityEvent;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.LessonPlayBean;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogEvent;
import com.ixderel.ketang.app.module.home.presenter.LessonOtherViewer;
import com.ixderel.ketang.app.module.home.presenter.LessonOtherresenter;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.ixderel.ketang.app.view.SuperFileView2;
import com.sysavan.medialib.utils.ToastUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonOtherActivity extends BaseActivity implements LessonOtherViewer, TbsReaderView.ReaderCallback {

    @PresenterLifeCycle
    private LessonOtherresenter mPresenter = new LessonOtherresenter(this);
    private SuperFileView2 word;
    /**
     * Starts from the intent's "isComplete" extra and is set to true by setCompleteSuc and
     * closeActivity; it decides what a tap on text_complete does.
     */
    private boolean isComplete;
    /**
     * Read once from the intent; when false, loadData hides both the status and the completion
     * view, so a non-joined learner gets no completion control.
     */
    private boolean isJoinStatus;
    /**
     * Lesson passed in under "bean"; it supplies the name, notes, ids and homework, and is
     * forwarded to the homework screens.
     */
    private LessonDetailInfo.LessonsTreeBean bean;
    private TextView text_jiangyi;
    private PDFView pdf;
    private RecyclerView recycle;
    private WebView html;
    private TextView text_title;
    private View view_status_bar;
    private TextView text_status;
    private TextView text_complete;
    private ImageView img_close;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_lesson_other);
        // Registration here is paired with unregister in onDestroy; without it closeActivity would
        // never receive CloseActivityEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        word.onStopDisplay();
        word = null;
    }

    @Override
    protected void loadData() {
        // The cast assumes the caller put a LessonsTreeBean under "bean"; every later use
        // dereferences it without a null check.
        bean = (LessonDetailInfo.LessonsTreeBean) getIntent().getSerializableExtra("bean");
        isComplete = getIntent().getBooleanExtra("isComplete",false);
        isJoinStatus = getIntent().getBooleanExtra("isJoinStatus", false);
        text_title = bindView(R.id.text_title);
        view_status_bar = bindView(R.id.view_status_bar);
        text_status = bindView(R.id.text_status);
        text_complete = bindView(R.id.text_complete);
        text_jiangyi = bindView(R.id.text_jiangyi);
        html = bindView(R.id.html);
        word = bindView(R.id.word);
        pdf = bindView(R.id.pdf);
        img_close  = bindView(R.id.img_close);
        recycle = bindView(R.id.recycle);
        // Must run after view_status_bar is bound, since initTitleBar reads that view's layout
        // params.
        initTitleBar();
        text_title.setText(bean.getName());
        text_jiangyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lecture notes are passed as the "html" extra for JiangyiActivity to render.
                startActivity(new Intent(LessonOtherActivity.this, JiangyiActivity.class).
                        putExtra("html",bean.getLectureNotes()));
            }
        });

        if (bean.isComplete()){
            text_status.setVisibility(View.VISIBLE);
            text_complete.setVisibility(View.GONE);
        }else {
            text_status.setVisibility(View.GONE);
            text_complete.setVisibility(View.VISIBLE);
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Final state table: joined and complete shows status, plus the homework label only if
        // homework exists; joined and not complete hides status and always shows the button,
        // labelled for homework or for finishing; not joined hides both.
        if (isJoinStatus){
            if (isComplete){
                text_status.setVisibility(View.VISIBLE);
                if (bean.getHomework() != null){
                    text_complete.setText("\u8bfe\u540e\u4f5c\u4e1a");
                    text_complete.setVisibility(View.VISIBLE);
                }else {
                    text_complete.setVisibility(View.GONE);
                }
            }else {
                text_status.setVisibility(View.GONE);
                if (bean.getHomework() != null){
                    text_complete.setText("\u8bfe\u540e\u4f5c\u4e1a");
                    text_complete.setVisibility(View.VISIBLE);
                }else {
                    text_complete.setText("\u5b8c\u6210\u5b66\u4e60");
                    text_complete.setVisibility(View.VISIBLE);
                }
            }
        }else {
            text_status.setVisibility(View.GONE);
            text_complete.setVisibility(View.GONE);
        }
        // Tap dispatch: complete with homework asks the presenter for the learner's answer;
        // complete without homework does nothing; not complete without homework calls
        // completeLesson; not complete with homework opens LessonHomeWorkActivity.
        text_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isComplete){
                    if (bean.getHomework() != null){
                        // Numeric ids are turned into strings by concatenating with "", because
                        // the presenter methods take strings.
                        mPresenter.getMyHomeworkAnswer(bean.getHomework().getId()+"");
                    }
                }else {
                    if (bean.getHomework() == null){
                        mPresenter.completeLesson(bean.getCourseId()+"",bean.getId()+"");
                    }else {
                        if (bean.getHomework() != null){
                            startActivity(new Intent(LessonOtherActivity.this, LessonHomeWorkActivity.class).
                                    putExtra("bean",bean));
                        }
                    }
                }
            }
        });
        // Called last so every view used by setLessonPlayData is already bound.
        mPresenter.getLessonPlayData(bean.getId()+"");
    }

    /**
     * Delivered on the main thread because the handler changes view visibility and text.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void closeActivity(CloseActivityEvent event){
// Forces the completed state, so the layout ends up as in the joined-and-complete case of
// loadData.
isComplete = true;
        if (isComplete){
            text_status.setVisibility(View.VISIBLE);
            if (bean.getHomework() != null){
                text_complete.setText("\u8bfe\u540e\u4f5c\u4e1a");
                text_complete.setVisibility(View.VISIBLE);
            }else {
                text_complete.setVisibility(View.GONE);
            }
        }else {
            text_status.setVisibility(View.GONE);
            if (bean.getHomework() != null){
                text_complete.setText("\u8bfe\u540e\u4f5c\u4e1a");
                text_complete.setVisibility(View.VISIBLE);
            }else {
                text_complete.setText("\u5b8c\u6210\u5b66\u4e60");
                text_complete.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Sizes the placeholder view to the status bar height on API 19 and up; the cast requires its
     * parent to be a LinearLayout.
     */
    private void initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
            layoutParams.height = ScreenUtils.getStatusHeight();
            view_status_bar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCallBackAction(@Nullable Integer actionId, @Nullable Object obj, @Nullable Object msg) {

    }

    /**
     * Called after the lesson is marked complete: hides the button, shows the status, and posts
     * RefreshCourseCatelogEvent so subscribers elsewhere can reload the catalog.
     */
    @Override
    public void setCompleteSuc(boolean isSuc) {
        isComplete = true;
        ToastUtils.showToast("\u63d0\u4ea4\u6210\u529f!");
        text_status.setVisibility(View.VISIBLE);
        text_complete.setVisibility(View.GONE);
        EventBus.getDefault().post(new RefreshCourseCatelogEvent());
    }

    @Override
    public void setLessonPlayData(LessonPlayBean info) {
        // Type strings are compared case-sensitively; any value other than HTML, PDF or DOC leaves
        // every content view as it was.
        if (info.getType().equals("HTML")){
            html.setVisibility(View.VISIBLE);
            pdf.setVisibility(View.GONE);
            word.setVisibility(View.GONE);
            recycle.setVisibility(View.GONE);
            // Renders the HTML string directly with a null base URL, so relative links in the
            // content have no base to resolve against.
            html.loadDataWithBaseURL(null, info.getContent(), "text/html","UTF-8",null);
        }else if (info.getType().equals("PDF") || info.getType().equals("DOC")){
            html.setVisibility(View.GONE);
            pdf.setVisibility(View.GONE);
            word.setVisibility(View.GONE);
            recycle.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);
            recycle.setLayoutManager(manager);
            // Document pages are served as numbered images starting at 1
            List<String> list = new ArrayList<>();
            // A null length gives an empty list; for example, length 3 gives base/1.jpg,
            // base/2.jpg and base/3.jpg.
            if (info.getLength() != null){
                for (int i =0;i< info.getLength();i++){
                    list.add(info.getPreviewBaseUrl()+"/"+(i+1)+".jpg");
                }
            }
            // Each row loads one page URL into a PhotoView.
            BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_file,list) {

                @Override
                protected void convert(@NonNull BaseViewHolder helper, String item) {
                    PhotoView imageView = helper.getView(R.id.img);
                    ImageLoader.getInstance().displayImage(imageView,item);
                }
            };
            recycle.setAdapter(adapter);
        }
    }

    /**
     * With isSubmit true, opens the answer sheet with the homework id and name, which requires
     * bean.getHomework() to be non-null; otherwise opens the homework screen with the lesson.
     */
    @Override
    public void goHomeWork(boolean isSubmit) {
        if (isSubmit){
            startActivity(new Intent(this, HWAnswerSheetActivity.class).
                    putExtra("bean",bean).
                    putExtra("homeworkId", bean.getHomework().getId() +"").
                    putExtra("title", bean.getHomework().getName())
            );
        }else {
            startActivity(new Intent(this, LessonHomeWorkActivity.class).
                    putExtra("bean",bean)
            );
        }
    }
}
