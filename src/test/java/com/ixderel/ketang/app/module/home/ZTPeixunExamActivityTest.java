/*
 * Robolectric tests of the exam flow against the local school server, signed in as user 1. open
 * shows the exam intro and waits for its loaded description; begin taps start, builds the exam
 * screen from the intent that was started, and returns it; choose taps options on the question
 * page now shown. result reads a submitted attempt back from the server's "examResults" so scores
 * can be checked. The tests cover submission by the finish button, by the countdown running out
 * and by confirmed leaving, plus the used-up and not-yet-open exams.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ZTPeixunExamActivityTest {

    private SchoolServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        server.sessions.put("token-1", 1);
        UserProfile.getInstance().setAppToken("token-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The exam page as the exam list opens it, once its details have loaded. */
    private static ZTPeixunExamActivity open(String id) throws InterruptedException {
        ZTPeixunExamActivity exam = Robolectric.buildActivity(ZTPeixunExamActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The description starts with "本次考试" only once the exam details have arrived.
        assertTrue(until(() -> text(exam.getWindow().getDecorView(), R.id.text_content).startsWith("本次考试")));
        return exam;
    }

    /** Taps 开始考试 and opens the exam screen it starts. */
    private static ZTExamingActivity begin(ZTPeixunExamActivity exam) throws InterruptedException {
        exam.findViewById(R.id.text_begin).performClick();
        // Peeking waits without consuming the intent, which is then taken and used to build the
        // exam screen.
        assertTrue(until(() -> shadowOf(exam).peekNextStartedActivity() != null));
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(ZTExamingActivity.class.getName(), next.getComponent().getClassName());
        ZTExamingActivity examing = Robolectric.buildActivity(ZTExamingActivity.class, next).setup().get();
        // Idling lets the pager attach the first question's fragment before any option is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        return examing;
    }

    /** Taps these options of the question on the current page. */
    private static void choose(ZTExamingActivity examing, int... options) {
        // The fragment for the visible page is the one whose "position" argument equals the
        // pager's current item.
        int page = ((androidx.viewpager.widget.ViewPager) examing.findViewById(R.id.viewpager)).getCurrentItem();
        for (Fragment f : examing.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == page) {
                RecyclerView list = f.getView().findViewById(R.id.recycle);
                for (int option : options) {
                    list.getChildAt(option).performClick();
                    // Each tap's posted work runs before the next one, so the order of the taps
                    // decides single-choice answers.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
            }
        }
    }

    /**
     * Returns the stored attempt with this id, or null when none matches.
     */
    private JsonObject result(String id) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("examResults")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void takingAnExamScoresTheAnswersAndOpensTheResult() throws Exception {
        ZTPeixunExamActivity exam = open("1");
        assertEquals("入职培训结业考试", text(exam.getWindow().getDecorView(), R.id.tv_title));
        // Exam "1": 100 marks, pass at 60, five questions, ten minutes.
        assertEquals("本次考试满分100分，60分及格，总共5题，建议在10分钟内完成哦", text(exam.getWindow().getDecorView(), R.id.text_content));

        ZTExamingActivity examing = begin(exam);
        assertEquals("1/5", text(examing.getWindow().getDecorView(), R.id.text_count));
        // The countdown starts from the exam's ten minutes.
        assertEquals("10:00", text(examing.getWindow().getDecorView(), R.id.text_time));
        View next = examing.findViewById(R.id.text_next);
        choose(examing, 1);           // right
        next.performClick();
        choose(examing, 0, 2);        // single choice: the last tap counts, and 2 is right
        next.performClick();
        choose(examing, 0, 1, 3);     // multiple choice, 3 is wrong
        next.performClick();
        choose(examing, 1);           // right
        next.performClick();
        choose(examing, 0, 1);        // right
        // On the last question the next button reads 完成 and submits.
        assertEquals("完成", text(examing.getWindow().getDecorView(), R.id.text_next));
        next.performClick();

        // Submitting finishes the exam screen and the intro, and starts the result screen with the
        // new attempt's id.
        assertTrue(until(examing::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(exam.isFinishing());
        Intent shown = shadowOf(examing).getNextStartedActivity();
        assertEquals(ZTExamResultActivity.class.getName(), shown.getComponent().getClassName());
        JsonObject stored = result(shown.getStringExtra("id"));
        assertEquals(1, stored.get("userId").getAsInt());
        assertEquals("finished", stored.get("status").getAsString());
        // Four of five questions right at 20 marks each gives 80, which is at least 60, so passed.
        assertEquals("80", stored.get("score").getAsString());
        assertEquals("passed", stored.get("passStatus").getAsString());
        // The countdown ended with the submission: when its time would be up nothing is sent again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // No second result screen is started by the countdown.
        assertNull(shadowOf(examing).getNextStartedActivity());
    }

    @Test
    public void whenTimeRunsOutTheAnswersSoFarAreSubmitted() throws Exception {
        ZTExamingActivity examing = begin(open("1"));
        choose(examing, 1);
        // After 300 simulated seconds, half the ten minutes remain; the pattern allows 04:xx or
        // 05:xx as slack for the tick timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(text(examing.getWindow().getDecorView(), R.id.text_time).matches("0[45]:\\d\\d"));
        assertFalse(examing.isFinishing());
        // Advances one second at a time, up to 400 steps, enough for the roughly 300 seconds left.
        for (int i = 0; i < 400 && !examing.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("00:00", text(examing.getWindow().getDecorView(), R.id.text_time));
        assertTrue(until(examing::isFinishing));
        JsonObject stored = result(shadowOf(examing).getNextStartedActivity().getStringExtra("id"));
        // One right answer gives 20, below 60, so unpassed.
        assertEquals("20", stored.get("score").getAsString());
        assertEquals("unpassed", stored.get("passStatus").getAsString());
    }

    @Test
    public void leavingSubmitsAfterConfirming() throws Exception {
        ZTExamingActivity examing = begin(open("2"));
        // Exam "2" has no time limit, so the timer row is hidden.
        assertEquals(View.GONE, examing.findViewById(R.id.ll_time).getVisibility());
        choose(examing, 1);
        // Back shows a confirm dialog; cancelling keeps the exam open.
        examing.onBackPressed();
        Windows.find(R.id.cancle).performClick();
        assertFalse(examing.isFinishing());
        // The back button shows the same dialog, and confirming with down submits the answers.
        examing.findViewById(R.id.text_back).performClick();
        Windows.find(R.id.down).performClick();
        assertTrue(until(examing::isFinishing));
        // On exam "2" the one answer chosen scores 50.
        assertEquals("50", result(shadowOf(examing).getNextStartedActivity().getStringExtra("id")).get("score").getAsString());
    }

    @Test
    public void noAttemptsLeftOpensTheLastResultAndAnExamNotYetOpenIsRefused() throws Exception {
        ZTPeixunExamActivity used = open("3");
        // Exam "3" has no attempts left, so start opens its last result directly.
        used.findViewById(R.id.text_begin).performClick();
        Intent last = shadowOf(used).getNextStartedActivity();
        assertEquals(ZTExamResultActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("3", last.getStringExtra("id"));

        ZTPeixunExamActivity upcoming = open("4");
        // Exam "4" has not opened yet: start only shows a toast, and the screen stays.
        upcoming.findViewById(R.id.text_begin).performClick();
        assertTrue(until(() -> "考试尚未开始".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(upcoming).getNextStartedActivity());
        assertFalse(upcoming.isFinishing());
    }
}
