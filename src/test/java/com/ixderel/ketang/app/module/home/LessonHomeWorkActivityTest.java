/*
 * Tests the homework screen for lesson 101 of c-kana-101 as user 2. The class also holds the
 * static helpers page, choose and answerAndLeave, which LessonExamActivityTest reuses. The main
 * flow opens the homework, checks the timer, answers three questions and submits through the
 * answer sheet fragment. It then checks the stored score, per-quiz results and error-book
 * bookmark, the report screen, and the wrong-only review. Other tests leave mid-answer, or close
 * through the confirm dialog, and check that nothing is submitted. The instance listens on
 * EventBus for CloseActivityEvent, and a submit must post exactly one.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.CloseActivityEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.lesson;
import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonHomeWorkActivityTest {

    private SchoolServer server;
    /**
     * Each CloseActivityEvent received; one is expected after a submit.
     */
    private final List<CloseActivityEvent> closes = new ArrayList<>();

    @Subscribe
    public void onClose(CloseActivityEvent event) {
        closes.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Every test here runs as user 2, which submitted() relies on.
        signIn(server, 2, "13800000002");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** As the lesson screen opens it: the lesson (あ行的发音) with its homework. */
    private LessonHomeWorkActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonHomeWorkActivity.class)
                .putExtra("bean", lesson(server, "c-kana-101", 101));
        LessonHomeWorkActivity homework = Robolectric.buildActivity(LessonHomeWorkActivity.class, intent).setup().get();
        assertTrue(loaded());
        return homework;
    }

    /**
     * A negative position matches any instance of the type. Because of &&, getArguments() is only
     * read when a position is given, so fragments without arguments can still be found that way.
     */
    static Fragment page(FragmentActivity screen, Class<? extends Fragment> type, int position) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (position < 0 || f.getArguments().getInt("position") == position)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " " + position + " not shown");
    }

    /** Taps the options (0 = A) of one question, then lets the automatic move to the next one run. */
    static void choose(Fragment question, int... options) {
        RecyclerView list = question.getView().findViewById(R.id.recycle_option);
        for (int option : options) {
            // Each tapped option must already be laid out. The 100 ms idle lets the tap's handlers
            // run, and the final one-second idle covers the automatic move to the next question.
            list.getLayoutManager().findViewByPosition(option).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the first option of the first question, then leaves before the move to the next one (500 ms). */
    static void answerAndLeave(ActivityController<? extends FragmentActivity> screen, Class<? extends Fragment> question) {
        RecyclerView options = page(screen.get(), question, 0).getView().findViewById(R.id.recycle_option);
        options.getLayoutManager().findViewByPosition(0).performClick();
        // The screen is destroyed before the 500 ms move fires. The one-second idle then lets any
        // pending move run, and the test passes only if nothing throws and the screen is
        // destroyed.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void leavingRightAfterAnAnswerMovesNothingInTheClosedScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonHomeWorkActivity.class)
                .putExtra("bean", lesson(server, "c-kana-101", 101));
        ActivityController<LessonHomeWorkActivity> screen = Robolectric.buildActivity(LessonHomeWorkActivity.class, intent).setup();
        assertTrue(loaded());
        answerAndLeave(screen, LessonHomeWorkFragment.class);
    }

    /**
     * The first SUBMITTED record of user 2, or null when there is none; the leaving test asserts
     * that null.
     */
    private JsonObject submitted() {
        for (JsonElement e : server.data.getAsJsonArray("lessonAnswers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("userId").getAsInt() == 2 && a.get("status").getAsString().equals("SUBMITTED")) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void theHomeworkIsAnsweredSubmittedScoredAndReviewed() throws Exception {
        LessonHomeWorkActivity homework = open();
        View screen = homework.getWindow().getDecorView();
        assertEquals("/3", text(screen, R.id.text_count));
        assertEquals("あ行练习", text(screen, R.id.text_name));
        // The clock runs from the moment the homework has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of idling show as 00:03 in minutes and seconds.
        assertEquals("00:03", text(screen, R.id.text_time));
        choose(page(homework, LessonHomeWorkFragment.class, 0), 0);
        choose(page(homework, LessonHomeWorkFragment.class, 1), 0, 2);
        // The third question gets option 1 (B). The later review shows A as right and B as given,
        // with a count of /1, so this is the only wrong answer.
        choose(page(homework, LessonHomeWorkFragment.class, 2), 1);

        screen.findViewById(R.id.img_answer_sheet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(homework, LessonHWAnswerSheetFragment.class, -1).getView().findViewById(R.id.text_push).performClick();
        assertTrue(until(homework::isFinishing));
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, closes.size());

        JsonObject answer = submitted().getAsJsonObject("testpaperAnswer");
        // The score is read back from the stored record, and the report screen shows the same
        // 10.0.
        assertEquals(10.0, answer.get("score").getAsDouble(), 0);
        JsonArray quizzes = answer.getAsJsonArray("quizAnswers");
        assertTrue(quizzes.get(0).getAsJsonObject().get("correct").getAsBoolean());
        assertTrue(quizzes.get(1).getAsJsonObject().get("correct").getAsBoolean());
        assertFalse(quizzes.get(2).getAsJsonObject().get("answer").getAsBoolean());
        boolean inErrorBook = false;
        for (JsonElement b : server.data.getAsJsonArray("lessonBookmarks")) {
            // Looks for a bookmark with this item id for user 2, in the same lessonBookmarks array
            // the wrong-answer book reads.
            inErrorBook |= b.getAsJsonObject().get("userId").getAsInt() == 2 && b.getAsJsonObject().get("itemId").getAsInt() == 60103;
        }
        assertTrue(inErrorBook);

        HWAnswerSheetActivity report = Robolectric.buildActivity(HWAnswerSheetActivity.class, started(HWAnswerSheetActivity.class)).setup().get();
        View sheet = report.getWindow().getDecorView();
        assertTrue(until(() -> "10.0".equals(text(sheet, R.id.text_rate))));
        assertEquals("《あ行课后作业》课后作业", text(sheet, R.id.text_title));
        // The submit time is taken from the stored record, so the check does not depend on the
        // test's clock.
        assertEquals("交卷时间：" + answer.get("submittedTime").getAsString(), text(sheet, R.id.text_time));
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.recycle)).getAdapter().getItemCount());

        // text_error opens the review limited to wrong answers, with type "error".
        sheet.findViewById(R.id.text_error).performClick();
        Intent wrong = started(MyHWAnswerActivity.class);
        assertEquals("error", wrong.getStringExtra("type"));
        MyHWAnswerActivity review = Robolectric.buildActivity(MyHWAnswerActivity.class, wrong).setup().get();
        assertEquals("/1", text(review.getWindow().getDecorView(), R.id.text_count));
        Fragment only = page(review, MyAnswerHWFragment.class, 0);
        assertTrue(text(only.getView(), R.id.text_title).contains("「お」读作 o。"));
        assertEquals("A", text(only.getView(), R.id.text_right));
        assertEquals("B", text(only.getView(), R.id.text_error));
    }

    @Test
    public void leavingAsksFirstAndKeepsNothing() throws Exception {
        LessonHomeWorkActivity homework = open();
        choose(page(homework, LessonHomeWorkFragment.class, 0), 0);
        homework.findViewById(R.id.img_close).performClick();
        // The latest dialog is the leave confirmation. Cancel keeps the screen; a second close
        // followed by confirm finishes it without submitting.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.text_cancel).performClick();
        assertFalse(homework.isFinishing());
        homework.findViewById(R.id.img_close).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        assertTrue(homework.isFinishing());
        assertEquals(null, submitted());
    }
}
