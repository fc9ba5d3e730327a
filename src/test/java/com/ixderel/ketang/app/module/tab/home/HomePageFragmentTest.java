/*
 * Hosts HomePageFragment with a signed-in user 1 and a NimUIKit login, and waits for the course
 * grid to load from the test server. It checks the banner, the section title, the names and prices
 * of the first two courses and the student count, then that tapping a course opens
 * LessonDetailActivity with its id and uid.
 */
package com.ixderel.ketang.app.module.tab.home;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.LessonDetailActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // signIn is given the server, user id 1 and that user's phone number.
        signIn(server, 1, "13800000000");
        // Logs into NimUIKit with a null callback. tearDown logs out again, so the session does
        // not carry into other tests.
        NimUIKit.login(new LoginInfo("lesson_1", "im-token-1"), null);
    }

    @After
    public void tearDown() {
        NimUIKit.logout();
        server.stop();
    }

    @Test
    public void theBannerAndTheNewestCoursesShowAndACourseOpensItsDetail() {
        HomePageFragment home = host(new HomePageFragment());
        RecyclerView grid = home.getView().findViewById(R.id.recycle_type);
        // until reports whether the grid reached exactly four items, and the assert fails if it
        // never did.
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 4));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.banner).getVisibility());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.all_lesson_title).getVisibility());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("旅游日语100句", text(first, R.id.name));
        // A free course shows the free label, and a paid one shows its price with two decimals, as
        // in ¥199.00.
        assertEquals("免费", text(first, R.id.price));
        View paid = grid.getLayoutManager().findViewByPosition(1);
        assertEquals("日语N5语法精讲", text(paid, R.id.name));
        assertEquals("¥199.00", text(paid, R.id.price));
        assertEquals("1学员", text(paid, R.id.student_count));

        // The click on the laid-out item opens the detail screen. The "id" extra is a string ("2")
        // and the course "uid" travels with it.
        paid.performClick();
        Intent detail = started(LessonDetailActivity.class);
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("c-n5-grammar", detail.getStringExtra("uid"));
    }
}
