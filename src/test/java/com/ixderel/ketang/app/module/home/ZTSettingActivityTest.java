/*
 * Robolectric tests of the settings screen against the local school server, with user 1 signed in,
 * a push alias set and the home screen open underneath. Confirming logout is expected to end the
 * server session, clear the stored token and push alias, close both screens and open login.
 * Cancelling must leave all of that in place, and the notification switch flips on each tap.
 */
package com.ixderel.ketang.app.module.home;

import android.os.Looper;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ch.ielse.view.SwitchView;
import cn.jpush.android.api.JPushInterface;
import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTSettingActivityTest {

    private SchoolServer server;
    private HomePageActivity home;
    private ZTSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        server.sessions.put("token-1", 1);
        UserProfile.getInstance().setAppToken("token-1");
        // The alias is set before the screens start so that logout clearing it to null can be
        // observed.
        JPushInterface.setAlias(null, "1", null);
        // The home screen is built first so the test can check that logout finishes it too.
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        settings = Robolectric.buildActivity(ZTSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void confirmingLogoutEndsTheSessionAndOpensLogin() throws Exception {
        settings.findViewById(R.id.text_tuichu).performClick();
        Windows.find(R.id.down).performClick();
        // Logout waits on a server call, so this polls for up to about five seconds.
        for (int i = 0; i < 100 && !settings.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(settings.isFinishing() && home.isFinishing());
        assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
        // The server session is removed, not just the local token.
        assertFalse(server.sessions.containsKey("token-1"));
        assertTrue(UserProfile.getInstance().getAppUserToken().isEmpty());
        assertNull(JPushInterface.getAlias());
        assertEquals(ZTLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellingKeepsTheSessionAndTheSwitchToggles() {
        SwitchView switchView = settings.findViewById(R.id.switch_button);
        // The switch changes state locally on each tap.
        switchView.performClick();
        assertTrue(switchView.isOpened());
        switchView.performClick();
        assertFalse(switchView.isOpened());

        settings.findViewById(R.id.text_tuichu).performClick();
        // Cancelling closes the dialog, leaving no down button to find.
        Windows.find(R.id.cancle).performClick();
        assertNull(Windows.find(R.id.down));
        assertFalse(settings.isFinishing());
        assertEquals("token-1", UserProfile.getInstance().getAppUserToken());
        assertTrue(server.sessions.containsKey("token-1"));
    }
}
