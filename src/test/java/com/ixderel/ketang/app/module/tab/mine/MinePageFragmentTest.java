/*
 * Hosts MinePageFragment for a signed-in user and waits for the name loaded from the test server.
 * User 1 has a complete profile, so the profile, points and order buttons open their screens
 * directly. User 3 has an incomplete profile, so the profile button first opens
 * EditUserInfoActivity with the user id and the link it was asked to open.
 */
package com.ixderel.ketang.app.module.tab.mine;

import android.content.Intent;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.login.EditUserInfoActivity;
import com.ixderel.ketang.app.module.tab.mine.activity.UserInfoActivity;
import com.ixderel.ketang.app.module.tab.mine.integral.UserIntegralActivity;
import com.ixderel.ketang.app.module.tab.mine.order.UserOrderActivity;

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
public class MinePageFragmentTest {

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
    public void aCompleteProfileOpensTheProfileAndTheLinksOpenTheirScreens() {
        // User 1 is signed in with the profile the first test treats as complete.
        signIn(server, 1, "13800000000");
        MinePageFragment mine = host(new MinePageFragment());
        // The name only appears once the profile has loaded, so every click below waits for it.
        assertTrue(until(() -> "小明".equals(text(mine.getView(), R.id.name))));
        mine.getView().findViewById(R.id.user_info).performClick();
        assertNotNull(started(UserInfoActivity.class));
        mine.getView().findViewById(R.id.integral_btn).performClick();
        assertNotNull(started(UserIntegralActivity.class));
        mine.getView().findViewById(R.id.order_btn).performClick();
        assertNotNull(started(UserOrderActivity.class));
    }

    @Test
    public void anIncompleteProfileIsCompletedFirstThenShown() {
        // User 3 is signed in with the profile the second test treats as incomplete.
        signIn(server, 3, "13900000003");
        MinePageFragment mine = host(new MinePageFragment());
        assertTrue(until(() -> "王芳".equals(text(mine.getView(), R.id.name))));
        mine.getView().findViewById(R.id.user_info).performClick();
        // Instead of the profile, the editor opens. It carries the user id as a long and, in
        // "ACTION", the user_info link the click was for.
        Intent edit = started(EditUserInfoActivity.class);
        assertEquals(3, edit.getLongExtra("USER_ID", -1));
        assertEquals("ixderel://user_info", edit.getStringExtra("ACTION"));
    }
}
