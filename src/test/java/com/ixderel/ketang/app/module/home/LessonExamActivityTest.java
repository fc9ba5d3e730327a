/*
 * Tests the exam screen for lesson 107 of c-kana-101. A member opening it starts an attempt on the
 * server, recorded as DOING. The member answers three questions with the shared helpers from
 * LessonHomeWorkActivityTest and submits from the answer sheet fragment. The test then checks the
 * SUBMITTED record, the result screen and the full review. A second test leaves right after an
 * answer. A visitor gets a toast, and no attempt is created and no questions are loaded.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.lesson;
import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static com.ixderel.ketang.app.module.home.LessonHomeWorkActivityTest.answerAndLeave;
import static com.ixderel.ketang.app.module.home.LessonHomeWorkActivityTest.choose;
import static com.ixderel.ketang.app.module.home.LessonHomeWorkActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonExamActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the catalogue opens the exam lesson (入门测验) of 日语五十音图入门. */
    private LessonExamActivity open(boolean joined) throws Exception {
        // isJoinStatus decides whether the screen may start the exam; the visitor test passes
        // false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonExamActivity.class)
                .putExtra("bean", lesson(server, "c-kana-101", 107)).putExtra("isJoinStatus", joined);
        LessonExamActivity exam = Robolectric.buildActivity(LessonExamActivity.class, intent).setup().get();
        assertTrue(loaded());
        return exam;
    }

    /**
     * Counts this user's exam answer records in the given status, adding 1 for each match.
     */
    private int attempts(int user, String status) {
        int n = 0;
        for (JsonElement e : server.data.getAsJsonArray("lessonAnswers")) {
            JsonObject a = e.getAsJsonObject();
            n += a.get("userId").getAsInt() == user && a.get("kind").getAsString().equals("exam") && a.get("status").getAsString().equals(status) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theExamIsStartedAnsweredScoredOnTheServerAndReviewed() throws Exception {
        signIn(server, 1, "13800000000");
        LessonExamActivity exam = open(true);
        // The DOING attempt exists as soon as the screen opens, before any answer is given.
        assertEquals(1, attempts(1, "DOING"));
        assertEquals("五十音入门测验", text(exam.getWindow().getDecorView(), R.id.text_name));
        choose(page(exam, LessonExamFragment.class, 0), 0);
        // The second question takes two options, 0 and 1 (A and B), tapped in turn.
        choose(page(exam, LessonExamFragment.class, 1), 0, 1);
        choose(page(exam, LessonExamFragment.class, 2), 0);

        exam.findViewById(R.id.img_answer_sheet).performClick();
        // Idling lets the answer sheet fragment be added before page() looks for it. Position -1
        // accepts any instance, since the sheet has only one.
        shadowOf(Looper.getMainLooper()).idle();
        page(exam, LessonAnswerSheetFragment.class, -1).getView().findViewById(R.id.text_push).performClick();
        assertTrue(until(exam::isFinishing));
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, attempts(1, "SUBMITTED"));

        Intent sheetIntent = started(AnswerSheetActivity.class);
        // The result screen receives the attempt's exam id as a string extra.
        assertEquals("501", sheetIntent.getStringExtra("examId"));
        AnswerSheetActivity sheet = Robolectric.buildActivity(AnswerSheetActivity.class, sheetIntent).setup().get();
        View screen = sheet.getWindow().getDecorView();
        // The score arrives from the server, so it is awaited.
        assertTrue(until(() -> "20.0".equals(text(screen, R.id.text_rate))));
        assertEquals("《五十音入门测验》试卷", text(screen, R.id.text_title));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.recycle)).getAdapter().getItemCount());

        screen.findViewById(R.id.text_all).performClick();
        MyAnswerActivity review = Robolectric.buildActivity(MyAnswerActivity.class, started(MyAnswerActivity.class)).setup().get();
        // "/3" is the total shown in the review counter.
        assertEquals("/3", text(review.getWindow().getDecorView(), R.id.text_count));
        View second = page(review, MyAnswerExamFragment.class, 1).getView();
        // Right answers are shown as letters each followed by a space.
        assertEquals("A C ", text(second, R.id.text_right));
    }

    @Test
    public void leavingRightAfterAnAnswerMovesNothingInTheClosedScreen() throws Exception {
        signIn(server, 1, "13800000000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonExamActivity.class)
                .putExtra("bean", lesson(server, "c-kana-101", 107)).putExtra("isJoinStatus", true);
        // The controller is kept rather than the activity, so that answerAndLeave can drive the
        // lifecycle down to destroy.
        ActivityController<LessonExamActivity> screen = Robolectric.buildActivity(LessonExamActivity.class, intent).setup();
        assertTrue(loaded());
        answerAndLeave(screen, LessonExamFragment.class);
    }

    @Test
    public void aVisitorCannotStartTheExamNorSubmitIt() throws Exception {
        signIn(server, 3, "13900000003");
        LessonExamActivity exam = open(false);
        assertTrue(until(() -> "请先加入课程".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, attempts(3, "DOING"));
        // With no adapter on the pager, no questions were ever loaded.
        assertEquals(null, ((androidx.viewpager.widget.ViewPager) exam.findViewById(R.id.viewPager)).getAdapter());
    }
}
