package com.ixderel.ketang.app.module.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.module.home_zt.fragment.HomeFragment_zt;
import com.ixderel.ketang.app.module.training_zt.fragment.TrainFragment_zt;
import com.ixderel.ketang.app.view.bean.ShowHomeMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private SchoolServer server;
    private HomePageActivity home;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // getText returns a CharSequence, so contentEquals compares its characters without needing
        // a String.
        waitUntil(() -> "知行课堂".contentEquals(((TextView) home.findViewById(R.id.action_title)).getText()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the view of the first fragment of the given class. It returns null when that
     * fragment is hidden or not added at all, so a null result means that tab page is not visible.
     */
    private View fragmentView(Class<?> type) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isHidden() ? null : f.getView();
            }
        }
        return null;
    }

    private View tab(int position) {
        // The tab buttons sit in the second child of bottom_navigation_view. Positions 0, 1 and 2
        // match the three labels the first test asserts.
        ViewGroup bar = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_navigation_view)).getChildAt(1);
        return bar.getChildAt(position);
    }

    @Test
    public void threeTabsSwitchByTapAndByEvent() throws Exception {
        assertEquals("课程", ((TextView) tab(0).findViewById(R.id.tab_name)).getText().toString());
        assertEquals("内训", ((TextView) tab(1).findViewById(R.id.tab_name)).getText().toString());
        assertEquals("我的", ((TextView) tab(2).findViewById(R.id.tab_name)).getText().toString());
        assertTrue(fragmentView(HomeFragment_zt.class).isShown());

        tab(1).performClick();
        // settle lets the queued fragment transactions run; without it, visibility would be read
        // before the switch.
        settle();
        assertTrue(fragmentView(TrainFragment_zt.class).isShown());
        assertEquals(null, fragmentView(HomeFragment_zt.class));

        // The same switch is driven through an action URL; position=0 must select the first tab
        // and show its page again.
        BaseActionHelper.with(home).handleAction("ixderel://home_tab_selected?position=0");
        settle();
        assertTrue(tab(0).isSelected());
        assertTrue(fragmentView(HomeFragment_zt.class).isShown());
        assertEquals(null, fragmentView(TrainFragment_zt.class));
    }

    @Test
    public void redDotFollowsTheUnreadCount() {
        View dot = home.findViewById(R.id.view_red);
        assertFalse(dot.isShown());
        // One event object is posted twice with num changed: 3 shows the dot and 0 hides it. The
        // checks right after each post depend on the subscriber running on the posting thread.
        ShowHomeMessageEvent unread = new ShowHomeMessageEvent();
        unread.num = 3;
        EventBus.getDefault().post(unread);
        assertTrue(dot.isShown());
        unread.num = 0;
        EventBus.getDefault().post(unread);
        assertFalse(dot.isShown());
    }

    @Test
    public void backOnceAsksToConfirmAndTwiceLeaves() {
        // The first press only shows the confirm toast and keeps the screen. The second press,
        // made straight after, finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
