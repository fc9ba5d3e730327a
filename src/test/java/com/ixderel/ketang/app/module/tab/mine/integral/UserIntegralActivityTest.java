/*
 * Tests the credit history screen against a local SchoolServer. One test pages through student 1's
 * credits: a first page of 20, the total, newest first, then more rows loaded at the end of the
 * list. It also checks that a pull to refresh restarts paging from the first page. A second test
 * checks the zero total and empty hint for a student with no credits. Each test signs in itself,
 * so it can choose which student it uses.
 */
package com.ixderel.ketang.app.module.tab.mine.integral;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.pullDown;
import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.settle;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserIntegralActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTotalAndTheNewestCreditsShowThenTheNextPageLoadsAtTheEnd() {
        signIn(server, 1, "13800000000");
        UserIntegralActivity credits = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        RecyclerView list = credits.findViewById(R.id.list);
        // The first request returns a page of 20 rows.
        assertTrue(until(() -> list.getAdapter().getItemCount() == 20));
        // The total comes from the server, not from counting rows: 115 while only 20 rows are
        // loaded.
        assertEquals("115", text(credits.getWindow().getDecorView(), R.id.total_count));
        View newest = list.getLayoutManager().findViewByPosition(0);
        assertEquals("2020-03-11 21:00:00", text(newest, R.id.time));
        assertEquals("+10", text(newest, R.id.internal_text));

        assertTrue(loaded());
        // loaded() first lets the first page's request finish. The large scroll then reaches the
        // end of the list, which asks for the next page. Going from 20 to 23 rows means only three
        // credits remained, and row 22 is the oldest.
        list.scrollBy(0, 100000);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 23));
        // findViewByPosition returns only rows that are laid out, so row 22 is scrolled into view
        // and awaited first.
        list.scrollToPosition(22);
        assertTrue(until(() -> list.getLayoutManager().findViewByPosition(22) != null));
        assertEquals("2020-03-01 20:01:00", text(list.getLayoutManager().findViewByPosition(22), R.id.time));

        // Twenty more credits meanwhile: a pull to refresh starts over, and the end loads more again.
        for (int i = 0; i < 20; i++) {
            // Each appended copy is a deep copy, so the array holds separate elements. The server
            // goes from 23 to 43 credits. The refresh must come back with 20 rows, and the next
            // end load with 40, which shows paging restarted from the beginning rather than from
            // the old offset of 23.
            server.data.getAsJsonArray("lessonCredits").add(server.data.getAsJsonArray("lessonCredits").get(0).deepCopy());
        }
        list.scrollToPosition(0);
        // Advancing the main looper by one second lets the scroll back to the top finish before
        // the pull gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullDown(credits.findViewById(R.id.refresh));
        assertTrue(until(() -> list.getAdapter().getItemCount() == 20));
        assertTrue(loaded());
        list.scrollBy(0, 100000);
        assertTrue(until(() -> list.getAdapter().getItemCount() == 40));
    }

    @Test
    public void aStudentWithoutCreditsSeesZeroAndTheEmptyHint() {
        // Student 3 has no credits on the server.
        signIn(server, 3, "13900000003");
        UserIntegralActivity credits = Robolectric.buildActivity(UserIntegralActivity.class).setup().get();
        assertTrue(until(() -> "0".equals(text(credits.getWindow().getDecorView(), R.id.total_count))));
        // settle() lets the pending UI work run, so the empty hint is set before it is read.
        settle();
        assertEquals("暂无记录", text(credits.getWindow().getDecorView(), R.id.empty_hint));
    }
}
