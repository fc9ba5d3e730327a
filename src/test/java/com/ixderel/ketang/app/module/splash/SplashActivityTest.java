/*
 * Checks where the splash screen leads. It covers first-run consent, agreeing or refusing, the
 * guide, and then login or home depending on whether a token is stored. A custom Application also
 * stands in for a process restarted after an earlier sign-in. start() runs the splash and its
 * posted startup work, and nextScreen() advances the clock and reads which activity was started.
 */
package com.ixderel.ketang.app.module.splash;

import android.content.Intent;
import android.os.Looper;

import com.ixderel.ketang.app.App;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.data.PublicProfile;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.login.ZTGuideActivity;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.ixderel.ketang.app.module.tab.mine.activity.UserInfoActivity;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.ixderel.ketang.app.LessonTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idles the looper after setup so work posted at startup, such as showing the consent
        // dialog, has run before a test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private String nextScreen(SplashActivity splash) {
        // Advances the clock two seconds, past the splash delay, before reading the started
        // activity. The splash must already be finishing by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunAgreesThenOpensTheGuide() {
        SplashActivity splash = start();
        // Windows.find looks the consent dialog's agree button up among the shown windows. After
        // the click the button must be gone and consent must be recorded.
        Windows.find(R.id.agree).performClick();
        assertTrue(PublicProfile.getInstance().getAgreeAgreementStatus());
        assertNull(Windows.find(R.id.agree));
        assertEquals(ZTGuideActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void refusingStillGoesOnWithoutRecordingConsent() {
        SplashActivity splash = start();
        // Refusing leaves consent unrecorded but still continues to the guide.
        Windows.find(R.id.cancel).performClick();
        assertFalse(PublicProfile.getInstance().getAgreeAgreementStatus());
        assertEquals(ZTGuideActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void afterTheGuideATokenOpensHomeAndNoTokenTheLogin() {
        // With consent and the guide flag already stored, no consent dialog is shown. The next
        // screen then depends only on whether a token is stored.
        PublicProfile.getInstance().setAgreeAgreement(true);
        UserProfile.getInstance().setGuide("1");
        SplashActivity splash = start();
        assertNull(Windows.find(R.id.agree));
        assertEquals(ZTLoginActivity.class.getName(), nextScreen(splash));

        UserProfile.getInstance().setAppToken("token-1");
        assertEquals(HomePageActivity.class.getName(), nextScreen(start()));
    }

    /** The app's process as Android starts it again for a user who signed in before (what the login stored). */
    public static class SignedInBefore extends App {
        @Override
        public void onCreate() {
            // Starts from a logged-out NimUIKit, so only the stored values stand for the earlier
            // sign-in.
            NimUIKit.logout();
            getSharedPreferences("user_profile", MODE_PRIVATE).edit().putString("app_token", "token-1")
                    .putString("nim_account", "lesson_1").putString("nim_token", "im-token-1").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = SignedInBefore.class)
    public void aSignInFromBeforeTheStartStillOpensLoginOnlyLinks() {
        PublicProfile.getInstance().setAgreeAgreement(true);
        UserProfile.getInstance().setGuide("1");
        assertEquals(HomePageActivity.class.getName(), nextScreen(start()));
        // A link that needs a login must open UserInfoActivity, which shows the restored sign-in
        // counts as logged in.
        BaseActionHelper.with(RuntimeEnvironment.getApplication()).handleAction("ixderel://user_info", true);
        assertNotNull(started(UserInfoActivity.class));
    }
}
