package com.ixderel.ketang.app.action;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.data.PublicProfile;
import com.ixderel.ketang.app.module.home.LessonDetailActivity;
import com.ixderel.ketang.app.module.home.bean.HomeTabInfo;
import com.ixderel.ketang.app.module.login.LoginActivity;
import com.ixderel.ketang.app.module.tab.mine.activity.UserInfoActivity;
import com.ixderel.ketang.app.module.web.WebViewActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ixderel.ketang.app.LessonTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActionHelperTest {

    private FragmentActivity screen;
    private final List<HomeTabInfo> tabs = new ArrayList<>();

    /**
     * EventBus calls this for each HomeTabInfo posted while the test is registered; the size check
     * right after handleAction shows that delivery happens before the call returns.
     */
    @Subscribe
    public void onTab(HomeTabInfo info) {
        tabs.add(info);
    }

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EventBus.getDefault().register(this);
        // Each test starts with no IM user, whatever an earlier test left.
        NimUIKit.logout();
    }

    @After
    public void tearDown() {
        // The default bus is process-wide, so a subscriber left registered would receive later
        // tests' events.
        EventBus.getDefault().unregister(this);
        NimUIKit.logout();
    }

    @Test
    public void aSignedInUsersLinksOpenTheWebTheTabTheLessonAndTheProfile() {
        // The null callback means no login result is watched here; this sign-in is what lets the
        // links below go straight to their screens.
        NimUIKit.login(new LoginInfo("lesson_1", "im-token-1"), null);
        BaseActionHelper actions = BaseActionHelper.with(screen);

        actions.handleAction("https://www.example.com/news/1", true);
        assertEquals("https://www.example.com/news/1", started(WebViewActivity.class).getStringExtra("url"));

        actions.handleAction("ixderel://home_tab_selected?position=2", true);
        assertEquals(1, tabs.size());
        assertEquals(2, tabs.get(0).position);

        // The query parameters id and uid become the lesson screen's ID and UID string extras.
        actions.handleAction("ixderel://get_lesson_details?id=1&uid=c-kana-101", true);
        Intent lesson = started(LessonDetailActivity.class);
        assertEquals("1", lesson.getStringExtra(LessonDetailActivity.ID));
        assertEquals("c-kana-101", lesson.getStringExtra(LessonDetailActivity.UID));

        actions.handleAction("ixderel://user_info");
        assertNotNull(started(UserInfoActivity.class));
    }

    @Test
    public void withoutASignInTheLoginComesFirstAfterTheAgreementAndCarriesTheAction() {
        String action = "ixderel://get_lesson_details?id=2&uid=c-n5-grammar";
        BaseActionHelper.with(screen).handleAction(action, true);
        // With nobody signed in, no lesson screen starts; the agreement dialog shows instead.
        assertNull(started(LessonDetailActivity.class));
        assertNotNull(Windows.find(R.id.agree));

        // Accepting stores the agreement flag in PublicProfile and then starts the login.
        Windows.find(R.id.agree).performClick();
        assertTrue(PublicProfile.getInstance().getAgreeAgreementStatus());
        Intent login = started(LoginActivity.class);
        // The original link travels in a bundle under LINK_URL, and the redirect action names
        // LINK_URL, so the login can run the link afterwards.
        Bundle extras = login.getBundleExtra("login_redirect_extra_bundle");
        assertEquals(action, extras.getString(BaseActionHelper.LINK_URL));
        assertEquals(BaseActionHelper.LINK_URL, login.getStringExtra("login_redirect_other_action"));

        // Once the agreement is accepted, a second action goes straight to the login with no
        // dialog and still opens no profile.
        BaseActionHelper.with(screen).handleAction("ixderel://user_info", true);
        assertNull(Windows.find(R.id.agree));
        assertNotNull(started(LoginActivity.class));
        assertNull(started(UserInfoActivity.class));
    }
}
