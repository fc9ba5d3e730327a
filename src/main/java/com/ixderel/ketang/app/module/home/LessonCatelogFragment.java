/*
 * Shows a course's catalog of chapters, sections and lessons in one vertical list, and opens the
 * matching screen when a lesson is tapped. The course data, the learning progress and the joined
 * flag come in as fragment arguments through newInstance. loadData reads them back and initData
 * builds the list from them. For each lesson row, convert works out the type label, badge and icon
 * from the learning mode, the joined flag and the progress results. The click listener uses the
 * same inputs to open a player, a document view, an exam or an answer sheet, or to show a toast.
 * Two EventBus events swap in a new joined flag or new progress and rebind every row.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.LessonDetailProgressInfo;
import com.ixderel.ketang.app.module.home.bean.RefreshCatelogFragmentEvent;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogStatusEvent;
import com.sysavan.medialib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The course, the progress and the joined flag live in fields that convert and the click listener
 * read on every bind and tap. Changing one of them through an event therefore changes both what a
 * row shows and what tapping it does.
 */
public class LessonCatelogFragment extends BaseFragment {
    private RecyclerView recycle;
    /**
     * Created in initData. Both event handlers call it, so they depend on initData having run
     * first.
     */
    private BaseQuickAdapter<LessonDetailInfo.LessonsTreeBean, BaseViewHolder> mAdapter;
    /**
     * Every catalog node in tree order, with chapters and sections included. Adapter positions
     * index straight into this list, which is why the click listener reads listData.get(position).
     */
    private List<LessonDetailInfo.LessonsTreeBean> listData = new ArrayList<>();
    /**
     * Only the LESSON nodes, kept in tree order. The lock checks find the previous lesson at index
     * number minus 2, so they rely on lesson numbers starting at 1 and running without gaps in
     * this order. For example, lesson 3 looks up index 1, which is the second lesson.
     */
    private List<LessonDetailInfo.LessonsTreeBean> listLessonData = new ArrayList<>();
    private LessonDetailInfo info;
    /**
     * Progress results that decide ticks and locks. refreshCatelog replaces the whole object.
     */
    private LessonDetailProgressInfo lessonDetailProgressInfo;
    /**
     * Indexed by digit value. Entry 0 is empty, so a units digit of 0 adds nothing; entries 1 to
     * 10 hold the numerals.
     */
    private List<String> countList = Arrays.asList("", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十");

    /**
     * Prefixes that go before 十 for the tens digit. Entries 0 and 1 are empty, so numbers 10 to 19
     * start with 十 alone rather than 一十.
     */
    private List<String> shiList = Arrays.asList("", "", "二", "三", "四", "五", "六", "七", "八", "九", "十");
    private int completePosition = -1;
    /**
     * Whether the user has joined the course. It starts from the arguments, refreshStatus
     * overwrites it, and it affects both row display and click routing.
     */
    private boolean isJoinStatus;

    /**
     * Packs the three inputs into the arguments bundle under the keys that loadData reads back.
     * Both data objects go in through putSerializable, so their types must be Serializable.
     */
    public static LessonCatelogFragment newInstance(LessonDetailInfo info, LessonDetailProgressInfo lessonDetailProgressInfo, boolean isJoinStatus) {
        LessonCatelogFragment fragment = new LessonCatelogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        bundle.putSerializable("progressInfo", lessonDetailProgressInfo);
        bundle.putBoolean("isJoinStatus", isJoinStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_lesson_catelog;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        recycle = bindView(R.id.recycle);
        // Registering here pairs with the unregister in onDestroyView. The fragment therefore gets
        // refresh events only while its view exists, and a recreated view registers again after
        // the earlier unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view is torn down stops the refresh handlers from rebinding rows
        // of a view that is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData() {
        // Reads back what newInstance stored. initData then dereferences info and, for joined or
        // exam rows, the progress results, so both must be present.
        Bundle bundle = getArguments();
        if (bundle != null) {
            info = (LessonDetailInfo) bundle.getSerializable("info");
            isJoinStatus = bundle.getBoolean("isJoinStatus");
            lessonDetailProgressInfo = (LessonDetailProgressInfo) bundle.getSerializable("progressInfo");
        }
        initData();
    }

    private void initData() {
        // Both lists are cleared first, so a repeated loadData rebuilds them instead of appending
        // duplicates.
        listData.clear();
        listData.addAll(info.getLessonsTree());
        listLessonData.clear();
        // Tree order is kept, so index i of listLessonData is the (i+1)th lesson overall, counted
        // across chapter and section boundaries.
        for (LessonDetailInfo.LessonsTreeBean bean : info.getLessonsTree()) {
            if (bean.getType().equals("LESSON")) listLessonData.add(bean);
        }
        // One row layout serves every node type; convert switches between the title block and the
        // lesson block. Rows are recycled and a reused view keeps whatever its previous item left,
        // so each lesson case sets the status badge and icon visibility explicitly.
        mAdapter = new BaseQuickAdapter<LessonDetailInfo.LessonsTreeBean, BaseViewHolder>(R.layout.item_lesson_catelog, listData) {
            @Override
            protected void convert(BaseViewHolder helper, LessonDetailInfo.LessonsTreeBean item) {
                LinearLayout ll_title, ll_lesson;
                TextView text_title;
                ll_title = helper.getView(R.id.ll_title);
                ll_lesson = helper.getView(R.id.ll_lesson);
                text_title = helper.getView(R.id.text_title);
                if (item.getType().equals("LESSON")) {
                    ll_title.setVisibility(View.GONE);
                    ll_lesson.setVisibility(View.VISIBLE);
                    TextView text_status;
                    TextView text_type;
                    TextView text_name;
                    text_status = helper.getView(R.id.text_status);
                    text_type = helper.getView(R.id.text_type);
                    text_name = helper.getView(R.id.text_name);
                    ImageView img_status = helper.getView(R.id.img_status);
                    // Only the first media entry decides the type label. A media type not listed
                    // below clears it.
                    if (item.getMedias() != null && item.getMedias().size() > 0) {
                        if (item.getMedias().get(0).getType().equals("VIDEO")) {
                            text_type.setText("视频");
                        } else if (item.getMedias().get(0).getType().equals("AUDIO")) {
                            text_type.setText("音频");
                        } else if (item.getMedias().get(0).getType().equals("PPT")) {
                            text_type.setText("PPT");
                        } else if (item.getMedias().get(0).getType().equals("PDF")) {
                            text_type.setText("PDF");
                        } else if (item.getMedias().get(0).getType().equals("HTML")) {
                            text_type.setText("图文");
                        } else if (item.getMedias().get(0).getType().equals("DOC")) {
                            text_type.setText("Word");
                        } else {
                            text_type.setText("");
                        }
                        // The name reads as number, dot, name; for example, lesson 4 named Intro
                        // shows as 4.Intro.
                        text_name.setText(item.getNumber() + "." + item.getName());
                    } else if ((item.getMedias() == null || item.getMedias().size() == 0) && item.getExam() != null) {
                        text_type.setText("考试");
                        text_name.setText(item.getNumber() + "." + item.getName());
                    } else {
                        text_type.setText("ERR");
                        text_name.setText(item.getNumber() + ".APP不支持课程类型");
                    }
                    // An unpublished lesson shows only the orange "即将发布" badge, without lock or
                    // tick; a published one gets the green "免费" badge back.
                    if (item.isPublished()) {
                        // Set before the mode checks, so every published row starts from the green
                        // badge text and background. This undoes the orange state a recycled
                        // unpublished row may have left.
                        text_status.setText("免费");
                        text_status.setBackgroundResource(R.drawable.bg_green_cor4);
                        // In FREE_STYLE mode any published lesson is open to joined users. Every
                        // other learning mode goes through the sequential lock further down.
                        if (info.getLearningMode().equals("FREE_STYLE")) {
                            // Joined: the badge gives way to the image, which shows a tick only
                            // when a progress result for this lesson id is completed.
                            if (isJoinStatus) {
                                text_status.setVisibility(View.GONE);
                                img_status.setVisibility(View.VISIBLE);
                                boolean isComplete = false;
                                // If several results share this lesson id, the lesson counts as
                                // complete when any one of them is completed.
                                for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                    if (item.getId() == resultsBean.getLesson().getId()) {
                                        if (resultsBean.isCompleted()) {
                                            isComplete = true;
                                        }
                                    }
                                }
                                if (isComplete) {
                                    img_status.setImageResource(R.drawable.ic_lesson_complete);
                                } else {
                                    // An incomplete lesson clears the drawable but leaves the
                                    // image view visible, so a recycled row cannot keep an old
                                    // tick.
                                    img_status.setImageDrawable(null);
                                }
                            } else {
                                // Not joined: only free lessons show the 免费 badge, and paid
                                // lessons show neither badge nor icon in this mode.
                                if (item.isFree()) {
                                    text_status.setVisibility(View.VISIBLE);
                                    img_status.setVisibility(View.GONE);
                                } else {
                                    text_status.setVisibility(View.GONE);
                                    img_status.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // Sequential mode, joined: the lesson's own progress record, completed
                            // or not, decides the icon, and the lock check runs only when there is
                            // no such record.
                            if (isJoinStatus) {
                                text_status.setVisibility(View.GONE);
                                img_status.setVisibility(View.VISIBLE);
                                boolean isFind = false;
                                // When several results match, the last one decides the image,
                                // because each match overwrites the previous setting.
                                for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                    if (item.getId() == resultsBean.getLesson().getId()) {
                                        if (resultsBean.isCompleted()) {
                                            img_status.setImageResource(R.drawable.ic_lesson_complete);
                                            img_status.setVisibility(View.VISIBLE);
                                            isFind = true;
                                        } else {
                                            img_status.setVisibility(View.GONE);
                                            isFind = true;
                                        }
                                    }
                                }
                                // Reached only when no progress record exists for this lesson.
                                // Lesson 1, or any number below 2, is never shown as locked.
                                if (!isFind) {
                                    if (item.getNumber() > 1) {
                                        // A lesson is locked until the previous lesson is completed
                                        boolean isPreviousComplete = false;
                                        for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                            // For lesson number 5 this reads index 3 of
                                            // listLessonData, which is the fourth lesson in tree
                                            // order.
                                            if (listLessonData.get(item.getNumber() - 2).getId() == resultsBean.getLesson().getId()) {
                                                if (resultsBean.isCompleted()) {
                                                    isPreviousComplete = true;
                                                }
                                            }
                                        }
                                        if (isPreviousComplete) {
                                            img_status.setVisibility(View.GONE);
                                        } else {
                                            img_status.setImageResource(R.drawable.ic_lesson_clock);
                                            img_status.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        img_status.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Not joined in sequential mode: free lessons show the badge and
                                // paid lessons show the clock icon. In FREE_STYLE, paid rows show
                                // nothing.
                                if (item.isFree()) {
                                    text_status.setVisibility(View.VISIBLE);
                                    img_status.setVisibility(View.GONE);
                                } else {
                                    text_status.setVisibility(View.GONE);
                                    img_status.setVisibility(View.VISIBLE);

                                    img_status.setImageResource(R.drawable.ic_lesson_clock);
                                }
                            }
                        }

                    } else {
                        text_status.setVisibility(View.VISIBLE);
                        text_status.setBackgroundResource(R.drawable.bg_orange_cor2);
                        text_status.setText("即将发布");
                        img_status.setVisibility(View.GONE);
                    }

                } else if (item.getType().equals("CHAPTER")) {
                    ll_title.setVisibility(View.VISIBLE);
                    ll_lesson.setVisibility(View.GONE);
                    text_title.setText("第" + getChineseCount(item.getNumber()) + "章：" + item.getName());
                } else if (item.getType().equals("SECTION")) {
                    ll_title.setVisibility(View.VISIBLE);
                    ll_lesson.setVisibility(View.GONE);
                    text_title.setText("第" + getChineseCount(item.getNumber()) + "节：" + item.getName());
                }
            }
        };
        // Only LESSON rows react; taps on headings do nothing. The branches below repeat one
        // routing pattern. A lesson with media opens LessonPlayActivity when its first media is
        // VIDEO, AUDIO or PPT, and LessonOtherActivity for any other first media type. An
        // exam-only lesson opens AnswerSheetActivity if it is completed and LessonExamActivity
        // otherwise.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listData.get(position).getType().equals("LESSON")) {
                    // Unpublished lessons are stopped here, before any mode or join check.
                    if (!listData.get(position).isPublished()) {
                        ToastUtils.showToast("即将发布!");
                        return;
                    }
                    if (info.getLearningMode().equals("FREE_STYLE")) {
                        // FREE_STYLE and joined: any published lesson opens and carries its real
                        // completion flag from the progress results.
                        if (isJoinStatus) {
                            if (listData.get(position).getMedias() != null && listData.get(position).getMedias().size() > 0) {
                                boolean isComplete = false;
                                for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                    if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                        if (resultsBean.isCompleted()) {
                                            isComplete = true;
                                        }
                                    }
                                }
                                // As with the row label, only the first media decides the target
                                // screen, so HTML, PDF and DOC lessons all go to
                                // LessonOtherActivity.
                                if (listData.get(position).getMedias().get(0).getType().equals("VIDEO") || listData.get(position).getMedias().get(0).getType().equals("AUDIO") || listData.get(position).getMedias().get(0).getType().equals("PPT")) {
                                    startActivity(new Intent(getActivity(), LessonPlayActivity.class)
                                            .putExtra("bean", listData.get(position))
                                            .putExtra("isComplete", isComplete)
                                            .putExtra("isJoinStatus", isJoinStatus)
                                    );
                                } else {
                                    startActivity(new Intent(getActivity(), LessonOtherActivity.class)
                                            .putExtra("bean", listData.get(position))
                                            .putExtra("isComplete", isComplete)
                                            .putExtra("isJoinStatus", isJoinStatus));
                                }
                            } else if ((listData.get(position).getMedias() == null || listData.get(position).getMedias().size() == 0) && listData.get(position).getExam() != null) {
                                boolean isComplete = false;
                                for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                    if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                        if (resultsBean.isCompleted()) {
                                            isComplete = true;
                                        }
                                    }
                                }
                                if (isComplete) {
                                    // The exam id is passed as a String by concatenation, and the
                                    // exam name becomes the answer sheet's title.
                                    startActivity(new Intent(getActivity(), AnswerSheetActivity.class)
                                            .putExtra("bean", listData.get(position))
                                            .putExtra("examId", listData.get(position).getExam().getId() + "")
                                            .putExtra("title", listData.get(position).getExam().getName())
                                            .putExtra("isJoinStatus", isJoinStatus));
                                } else {
                                    startActivity(new Intent(getActivity(), LessonExamActivity.class).putExtra("bean", listData.get(position)).putExtra("isJoinStatus", isJoinStatus));
                                }
                            }


                        } else {
                            // Not joined in FREE_STYLE: free media lessons open with isComplete
                            // forced to true, while free exam lessons still look up their real
                            // completion. Paid lessons only get the join prompt.
                            if (listData.get(position).isFree()) {
                                if (listData.get(position).getMedias() != null && listData.get(position).getMedias().size() > 0) {
                                    if (listData.get(position).getMedias().get(0).getType().equals("VIDEO") || listData.get(position).getMedias().get(0).getType().equals("AUDIO") || listData.get(position).getMedias().get(0).getType().equals("PPT")) {
                                        startActivity(new Intent(getActivity(), LessonPlayActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("isComplete", true)
                                                .putExtra("isJoinStatus", isJoinStatus)
                                        );
                                    } else {
                                        startActivity(new Intent(getActivity(), LessonOtherActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("isComplete", true)
                                                .putExtra("isJoinStatus", isJoinStatus));
                                    }
                                } else if ((listData.get(position).getMedias() == null || listData.get(position).getMedias().size() == 0) && listData.get(position).getExam() != null) {
                                    boolean isComplete = false;
                                    for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                        if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                            if (resultsBean.isCompleted()) {
                                                isComplete = true;
                                            }
                                        }
                                    }
                                    if (isComplete) {
                                        startActivity(new Intent(getActivity(), AnswerSheetActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("examId", listData.get(position).getExam().getId() + "")
                                                .putExtra("title", listData.get(position).getExam().getName())
                                                .putExtra("isJoinStatus", isJoinStatus));
                                    } else {
                                        startActivity(new Intent(getActivity(), LessonExamActivity.class).putExtra("bean", listData.get(position)).putExtra("isJoinStatus", isJoinStatus));
                                    }
                                }
                            } else {
                                ToastUtils.showToast("请先加入课程!");
                                return;
                            }
                        }
                    } else {
                        // Sequential mode, joined: lesson 1 opens directly, and later lessons open
                        // only once the previous lesson is completed.
                        if (isJoinStatus) {
                            // getNumber is the same field the row label shows and the lock lookup
                            // uses as an index.
                            if (listData.get(position).getNumber() == 1) {
                                if (listData.get(position).getMedias() != null && listData.get(position).getMedias().size() > 0) {
                                    boolean isComplete = false;
                                    for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                        if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                            if (resultsBean.isCompleted()) {
                                                isComplete = true;
                                            }
                                        }
                                    }
                                    if (listData.get(position).getMedias().get(0).getType().equals("VIDEO") || listData.get(position).getMedias().get(0).getType().equals("AUDIO") || listData.get(position).getMedias().get(0).getType().equals("PPT")) {
                                        startActivity(new Intent(getActivity(), LessonPlayActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("isComplete", isComplete)
                                                .putExtra("isJoinStatus", isJoinStatus)
                                        );
                                    } else {
                                        startActivity(new Intent(getActivity(), LessonOtherActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("isComplete", isComplete)
                                                .putExtra("isJoinStatus", isJoinStatus));
                                    }
                                } else if ((listData.get(position).getMedias() == null || listData.get(position).getMedias().size() == 0) && listData.get(position).getExam() != null) {
                                    boolean isComplete = false;
                                    for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                        if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                            if (resultsBean.isCompleted()) {
                                                isComplete = true;
                                            }
                                        }
                                    }
                                    if (isComplete) {
                                        startActivity(new Intent(getActivity(), AnswerSheetActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("examId", listData.get(position).getExam().getId() + "")
                                                .putExtra("title", listData.get(position).getExam().getName())
                                                .putExtra("isJoinStatus", isJoinStatus));
                                    } else {
                                        startActivity(new Intent(getActivity(), LessonExamActivity.class).putExtra("bean", listData.get(position)).putExtra("isJoinStatus", isJoinStatus));
                                    }
                                }
                            } else {
                                // Unlike the row icon, which skips the lock when this lesson has
                                // its own progress record, this check always requires the previous
                                // lesson to be completed. A number below 1 matches neither branch,
                                // so the tap does nothing.
                                if (listData.get(position).getNumber() > 1) {
                                    boolean isPreviousComplete = false;
                                    for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                        // Lesson 3 compares against index 1 of listLessonData,
                                        // which is the second lesson in tree order.
                                        if (listLessonData.get(listData.get(position).getNumber() - 2).getId() == resultsBean.getLesson().getId()) {

                                            if (resultsBean.isCompleted()) {
                                                isPreviousComplete = true;
                                            }
                                        }
                                    }
                                    // With the previous lesson done, this lesson goes through the
                                    // same media or exam routing as lesson 1.
                                    if (isPreviousComplete) {
                                        if (listData.get(position).getMedias() != null && listData.get(position).getMedias().size() > 0) {
                                            boolean isComplete = false;
                                            for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                                if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                                    if (resultsBean.isCompleted()) {
                                                        isComplete = true;
                                                    }
                                                }
                                            }
                                            if (listData.get(position).getMedias().get(0).getType().equals("VIDEO") || listData.get(position).getMedias().get(0).getType().equals("AUDIO") || listData.get(position).getMedias().get(0).getType().equals("PPT")) {
                                                startActivity(new Intent(getActivity(), LessonPlayActivity.class)
                                                        .putExtra("bean", listData.get(position))
                                                        .putExtra("isComplete", isComplete)
                                                        .putExtra("isJoinStatus", isJoinStatus)
                                                );
                                            } else {
                                                startActivity(new Intent(getActivity(), LessonOtherActivity.class)
                                                        .putExtra("bean", listData.get(position))
                                                        .putExtra("isComplete", isComplete)
                                                        .putExtra("isJoinStatus", isJoinStatus));
                                            }
                                        } else if ((listData.get(position).getMedias() == null || listData.get(position).getMedias().size() == 0) && listData.get(position).getExam() != null) {
                                            boolean isComplete = false;
                                            for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                                if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                                    if (resultsBean.isCompleted()) {
                                                        isComplete = true;
                                                    }
                                                }
                                            }
                                            if (isComplete) {
                                                startActivity(new Intent(getActivity(), AnswerSheetActivity.class)
                                                        .putExtra("bean", listData.get(position))
                                                        .putExtra("examId", listData.get(position).getExam().getId() + "")
                                                        .putExtra("title", listData.get(position).getExam().getName())
                                                        .putExtra("isJoinStatus", isJoinStatus));
                                            } else {
                                                startActivity(new Intent(getActivity(), LessonExamActivity.class).putExtra("bean", listData.get(position)).putExtra("isJoinStatus", isJoinStatus));
                                            }
                                        }
                                    } else {
                                        ToastUtils.showToast("请完成上一节课时");
                                        return;
                                    }
                                }
                            }
                        } else {
                            // Not joined in sequential mode behaves like FREE_STYLE when not
                            // joined: free lessons open without any lock, and paid lessons prompt
                            // the user to join.
                            if (listData.get(position).isFree()) {
                                if (listData.get(position).getMedias() != null && listData.get(position).getMedias().size() > 0) {
                                    if (listData.get(position).getMedias().get(0).getType().equals("VIDEO") || listData.get(position).getMedias().get(0).getType().equals("AUDIO") || listData.get(position).getMedias().get(0).getType().equals("PPT")) {
                                        startActivity(new Intent(getActivity(), LessonPlayActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("isComplete", true)
                                                .putExtra("isJoinStatus", isJoinStatus)
                                        );
                                    } else {
                                        startActivity(new Intent(getActivity(), LessonOtherActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("isComplete", true)
                                                .putExtra("isJoinStatus", isJoinStatus));
                                    }
                                } else if ((listData.get(position).getMedias() == null || listData.get(position).getMedias().size() == 0) && listData.get(position).getExam() != null) {
                                    boolean isComplete = false;
                                    for (LessonDetailProgressInfo.ResultsBean resultsBean : lessonDetailProgressInfo.getResults()) {
                                        if (listData.get(position).getId() == resultsBean.getLesson().getId()) {
                                            if (resultsBean.isCompleted()) {
                                                isComplete = true;
                                            }
                                        }
                                    }
                                    if (isComplete) {
                                        startActivity(new Intent(getActivity(), AnswerSheetActivity.class)
                                                .putExtra("bean", listData.get(position))
                                                .putExtra("examId", listData.get(position).getExam().getId() + "")
                                                .putExtra("title", listData.get(position).getExam().getName())
                                                .putExtra("isJoinStatus", isJoinStatus));
                                    } else {
                                        startActivity(new Intent(getActivity(), LessonExamActivity.class).putExtra("bean", listData.get(position)).putExtra("isJoinStatus", isJoinStatus));
                                    }
                                }
                            } else {
                                ToastUtils.showToast("请先加入课程!");
                                return;
                            }
                        }
                    }
                }

            }
        });
        // A vertical linear list. The adapter is attached last, after the click listener is in
        // place.
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(mAdapter);
    }

    /**
     * Runs on the main thread because it rebinds views. Passing the same listData back to
     * setNewData makes the adapter redraw every row, so convert and later taps use the new joined
     * flag; the course data itself is not reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatus(RefreshCourseCatelogStatusEvent event) {
        this.isJoinStatus = event.isJoin();
        mAdapter.setNewData(listData);
    }

    /**
     * Replaces only the progress results, then rebinds every row so that ticks and locks follow
     * the new progress. The joined flag and the lesson lists stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCatelog(RefreshCatelogFragmentEvent event){
        lessonDetailProgressInfo=event.getInfo();
        mAdapter.setNewData(listData);
    }

    // Converts 1..99 to Chinese numerals; anything else yields an empty string
    private String getChineseCount(int count) {
        // Single digits index countList directly, so 7 returns entry 7.
        if (count > 0 && count < 10) {
            return countList.get(count);
        } else if (count > 9 && count < 100) {
            // The digits pass through strings and back with Integer.valueOf, which yields the same
            // values as count / 10 and count % 10.
            String s1 = count / 10 + "";
            String s2 = count % 10 + "";
            return shiList.get(Integer.valueOf(s1)) + "十" + countList.get(Integer.valueOf(s2));
        } else {
            return "";
        }
    }
}
