/*
 * Robolectric tests for AllCourseActivity. Each test runs against a SchoolServer that setUp starts
 * with a signed-in user and tearDown stops. The screen is opened with a category id and name
 * passed as intent extras. One test pages through every course ten at a time until the screen
 * reports there are no more, then pulls down to refresh back to the first page. The other checks
 * that a parent category lists the courses of its sub-categories.
 */
package com.ixderel.ketang.app.module.home_zt.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.pullDown;
import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AllCourseActivityTest {

    /**
     * Each test owns its own server: it is created in setUp and stopped in tearDown, so no server
     * outlives its test.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AllCourseActivity open(String categoryId, String name) {
        // These are the same two extras the home screen sends for a category tile or a "more"
        // link; an empty id stands for every category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCourseActivity.class)
                .putExtra("CATEGORYID", categoryId).putExtra("CATEGORYNAME", name);
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up as soon as this returns.
        return Robolectric.buildActivity(AllCourseActivity.class, intent).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        // Reads the title text of the row bound at the given adapter position, through
        // CourseTestSupport.item.
        return ((TextView) item(list, position).findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void loadsPageByPageUntilNoMoreAndRefreshStartsOver() throws Exception {
        // "更多" of the 最新课程 section: every category.
        AllCourseActivity screen = open("", "最新课程");
        RecyclerView courses = screen.findViewById(R.id.rv_course);
        assertEquals("最新课程", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // The count stays zero until the first response arrives, so the test polls until the first
        // page of ten is shown.
        waitUntil(() -> courses.getAdapter().getItemCount() == 10);
        assertEquals("商务写作", title(courses, 0));

        // Scrolling far past the last row triggers a load of the next page: 10 shown plus the 2
        // remaining gives 12, the whole catalog.
        courses.scrollBy(0, 100000);
        waitUntil(() -> courses.getAdapter().getItemCount() == 12);
        // Settles before the next scroll so that scroll starts a new load-more request instead of
        // landing while the second page is still being bound.
        settle();
        courses.scrollBy(0, 100000);
        // With all 12 loaded, one more load-more produces the no-more toast and leaves the count
        // at 12.
        waitUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, courses.getAdapter().getItemCount());
        assertEquals("新员工入职培训", title(courses, 11));

        // The list is scrolled back to the top first so the pull-down gesture reaches the refresh
        // layout; the refresh drops the second page and reloads only the first ten.
        courses.scrollToPosition(0);
        settle();
        pullDown(screen.findViewById(R.id.refresh));
        waitUntil(() -> courses.getAdapter().getItemCount() == 10);
        assertEquals("商务写作", title(courses, 0));
    }

    @Test
    public void aCategoryListsTheCoursesOfItsSubCategories() throws Exception {
        AllCourseActivity screen = open("2", "安全生产");
        RecyclerView courses = screen.findViewById(R.id.rv_course);
        // Category id 2 yields three rows in the order the server returns them.
        waitUntil(() -> courses.getAdapter().getItemCount() == 3);
        assertEquals("应急疏散演练", title(courses, 0));
        assertEquals("安全用电常识", title(courses, 1));
        assertEquals("消防安全知识", title(courses, 2));
    }
}
