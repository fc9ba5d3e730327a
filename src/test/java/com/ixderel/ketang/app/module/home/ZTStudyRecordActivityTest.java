/*
 * Robolectric tests of the study-record screen against the local school server. open signs in the
 * given user by adding a session and storing its token before the screen is built, so each test
 * picks its user. waitFor drains the main looper while polling, because list data arrives from
 * network callbacks. The tests check the order of learned courses, the labels on each row, that
 * opening a task on the server moves its course to the top, and the empty view for a user without
 * records.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTStudyRecordActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // No session is set here; each test signs in through open.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of 50 ms; on timeout the assertions after it report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ZTStudyRecordActivity open(int userId) {
        // The session is registered before the token is stored, so the screen's first request is
        // accepted for that user.
        server.sessions.put("token-" + userId, userId);
        UserProfile.getInstance().setAppToken("token-" + userId);
        return Robolectric.buildActivity(ZTStudyRecordActivity.class).setup().get();
    }

    @Test
    public void theRecordListsLearnedCoursesLatestFirstAndOpensOne() throws Exception {
        ZTStudyRecordActivity screen = open(1);
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Waiting for position 1 ensures at least two rows are bound before either is read.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        assertEquals(3, list.getAdapter().getItemCount());
        android.view.View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Excel 数据处理入门", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
        // The type label is the task type, a separator and the last task's title, with the spacing
        // shown.
        assertEquals("视频 |  公式与函数", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("音频 |  倾听的力量", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_type)).getText().toString());

        // Tapping the row opens the course detail for course "1".
        first.findViewById(R.id.ll_root).performClick();
        Intent course = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZTCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("id"));
    }

    @Test
    public void aCourseTaskJustOpenedPutsItsCourseFirst() throws Exception {
        Request task = new Request.Builder().url(server.baseUrl() + "/api_v1/course/task/401?token=token-1").build();
        // The session is registered before the request is executed; building the request sends
        // nothing.
        server.sessions.put("token-1", 1);
        try (Response response = new OkHttpClient().newCall(task).execute()) {
            assertTrue(response.isSuccessful());
        }
        ZTStudyRecordActivity screen = open(1);
        RecyclerView list = screen.findViewById(R.id.recycle);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);

        // Opening task 401 adds its course as a fourth record, placed first, ahead of the Excel
        // course.
        assertEquals(4, list.getAdapter().getItemCount());
        android.view.View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("安全用电常识", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
        assertEquals("视频 |  安全用电基础", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("Excel 数据处理入门", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void aStudentWithoutRecordsSeesTheEmptyView() throws Exception {
        ZTStudyRecordActivity screen = open(2);
        // User 2 has no records, so only the empty view is shown.
        waitFor(() -> screen.findViewById(R.id.ll_empty).isShown());

        assertTrue(screen.findViewById(R.id.ll_empty).isShown());
        assertFalse(screen.findViewById(R.id.recycle).isShown());
    }
}
