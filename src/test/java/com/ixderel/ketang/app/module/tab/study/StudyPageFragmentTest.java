/*
 * Hosts StudyPageFragment through host() while signed in as student 1. The test checks that the
 * two enrolled courses appear in rv_study in server order and that the error-book badge shows a
 * count of 2. It then checks that tapping the error-book entry starts ErrorAnswerActivity. The
 * server is started fresh for the test and stopped after it.
 */
package com.ixderel.ketang.app.module.tab.study;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.ErrorAnswerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.host;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyPageFragmentTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn(server, 1, "13800000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myCoursesAndTheErrorBookCountShowAndTheBookOpens() {
        StudyPageFragment study = host(new StudyPageFragment());
        RecyclerView list = study.getView().findViewById(R.id.rv_study);
        // Both course rows must be bound before positions 0 and 1 can be read.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("商务日语会话", text(list.getLayoutManager().findViewByPosition(0), R.id.title));
        assertEquals("日语五十音图入门", text(list.getLayoutManager().findViewByPosition(1), R.id.title));
        // The badge count is awaited on its own, since it is filled separately from the course
        // list.
        assertTrue(until(() -> "2".equals(text(study.getView(), R.id.count))));
        assertEquals(View.VISIBLE, study.getView().findViewById(R.id.count).getVisibility());

        study.getView().findViewById(R.id.ll_error_answer).performClick();
        assertNotNull(started(ErrorAnswerActivity.class));
    }
}
