/*
 * Robolectric tests of a training project's page against the local school server, signed in as
 * user 1 through session "token-1". open builds the page with the intent the training list sends
 * and waits until the catalogue fragment has laid out rows. catalogue and tasks reach the outer
 * course list and the nested task list of one course. started drains the main looper and then
 * takes and clears the next started intent, so each tap is checked on its own. The tests cover the
 * header, the catalogue text, which screen each row opens, the progress update after a result, and
 * the locked and used-up states.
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
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZTPeixunDetailActivityTest {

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

    /** The project page as the training list opens it, once its catalogue has loaded. */
    private ZTPeixunDetailActivity open(String id) throws InterruptedException {
        // The cover is a file URL on the test server, built from the project id; project "1" gives
        // /files/training/project-1.png.
        Intent intent = new Intent().putExtra("id", id).putExtra("cover", server.baseUrl() + "/files/training/project-" + id + ".png");
        ZTPeixunDetailActivity detail = Robolectric.buildActivity(ZTPeixunDetailActivity.class, intent).setup().get();
        // until returns whether the condition came true in time, so asserting it makes a timeout
        // fail here rather than later.
        assertTrue(until(() -> catalogue(detail) != null && catalogue(detail).getChildCount() > 0));
        return detail;
    }

    /**
     * Returns null until the catalogue fragment has created its view, which open's wait allows
     * for.
     */
    private static RecyclerView catalogue(ZTPeixunDetailActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZTPeixunCatelogFragment && f.getView() != null) return f.getView().findViewById(R.id.recycle);
        }
        return null;
    }

    /** The screen a tap started, if any. */
    private static Intent started(ZTPeixunDetailActivity detail) {
        // Idling first lets the tap's posted work start its screen; clearing afterwards means the
        // next call sees only the next tap, and null means the tap started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        shadowOf(detail).clearNextStartedActivities();
        return intent;
    }

    /**
     * The course argument is the child position of the course row; its nested list holds that
     * course's tasks.
     */
    private static RecyclerView tasks(ZTPeixunDetailActivity detail, int course) {
        return catalogue(detail).getChildAt(course).findViewById(R.id.recycle_lesson_item);
    }

    @Test
    public void projectPageShowsProgressAndCatalogueAndOpensItsTasksAndExam() throws Exception {
        ZTPeixunDetailActivity detail = open("1");
        assertEquals("2025届新员工入职培训", text(detail.getWindow().getDecorView(), R.id.text_title));
        // Joined members out of the project's capacity, 6 of 50, and the learner's overall
        // progress.
        assertEquals("6/50人已加入", text(detail.getWindow().getDecorView(), R.id.text_count));
        assertEquals("20%", text(detail.getWindow().getDecorView(), R.id.text_progress));

        // The project's courses are the course area's, with the progress studying them stored.
        RecyclerView items = catalogue(detail);
        // Three course rows plus the exam row at index 3.
        assertEquals(4, items.getChildCount());
        assertEquals("新员工入职培训", text(items.getChildAt(0), R.id.text_title));
        assertEquals("已学1/1期", text(items.getChildAt(0), R.id.text_count));
        // Each task line is type, duration and study state, from finished to a percentage such as
        // 12%.
        assertEquals("视频 | 5:00 | 已学完", text(tasks(detail, 0).getChildAt(0), R.id.text_type_content));
        assertEquals("音频 | 4:00 | 已学12%", text(tasks(detail, 2).getChildAt(0), R.id.text_type_content));
        assertEquals("入职培训结业考试", text(items.getChildAt(3), R.id.text_title));
        View bar = detail.findViewById(R.id.ll_playing);
        // The continue-learning bar appears only after the last studied task has loaded, so its
        // visibility is polled.
        assertTrue(until(() -> bar.getVisibility() == View.VISIBLE));
        assertEquals("公司介绍", text(bar, R.id.text_playing_name));

        // A video task opens the training video screen with the whole catalogue.
        tasks(detail, 0).getChildAt(0).performClick();
        Intent video = started(detail);
        assertEquals(ZTPeixunVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("901", video.getStringExtra("id"));
        assertEquals("9", video.getStringExtra("courseId"));
        // The bean is the whole catalogue of four entries, which lets the video screen move
        // between courses.
        assertEquals(4, ((ZTPeixunCatelogBean) video.getSerializableExtra("bean")).getData().size());
        // A text task opens the text screen with the task's own id; studying it there (the course
        // task endpoint) moves the project's progress, which the header shows back with result 1.
        tasks(detail, 1).getChildAt(0).performClick();
        Intent text = started(detail);
        assertEquals(ZTCouseHtmlActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("601", text.getStringExtra("id"));
        // Building the text screen with the same intent makes it report the task to the server as
        // studied.
        Robolectric.buildActivity(ZTCouseHtmlActivity.class, text).setup();
        JsonObject learned = server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks");
        assertTrue(until(() -> learned.has("601") && "finish".equals(learned.getAsJsonObject("601").get("status").getAsString())));
        // Result code 1 makes the page reload its header, so progress goes from 20% to 40%.
        shadowOf(detail).receiveResult(text, 1, null);
        assertTrue(until(() -> text(detail.getWindow().getDecorView(), R.id.text_progress).equals("40%")));
        // The continue-learning bar resumes the last task; the exam row opens the exam.
        bar.performClick();
        // The bar still resumes task 901, not the text task just studied.
        Intent resume = started(detail);
        assertEquals(ZTPeixunVideoActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("901", resume.getStringExtra("id"));
        items.getChildAt(3).performClick();
        Intent exam = started(detail);
        assertEquals(ZTPeixunExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("id"));

    }

    @Test
    public void aProjectNotStartedLocksItsTasksAndAnUsedUpExamOpensTheResult() throws Exception {
        // Project "4" has not started yet: it shows no continue bar and a task tap starts nothing.
        ZTPeixunDetailActivity upcoming = open("4");
        assertEquals(View.GONE, upcoming.findViewById(R.id.ll_playing).getVisibility());
        tasks(upcoming, 0).getChildAt(0).performClick();
        assertNull(started(upcoming));

        ZTPeixunDetailActivity service = open("3");
        // In project "3" the exam is the row at index 1; with no attempts left it opens the result
        // screen for exam "3".
        catalogue(service).getChildAt(1).performClick();
        Intent result = started(service);
        assertEquals(ZTExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("id"));
    }
}
