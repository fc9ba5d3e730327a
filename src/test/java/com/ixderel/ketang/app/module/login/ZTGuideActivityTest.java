/*
 * Drives the onboarding pager to its last page under Robolectric. It checks that the final button
 * starts the login screen, finishes the guide and stores the guide flag in UserProfile, so the
 * guide is skipped on later starts.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTGuideActivityTest {

    @Test
    public void theLastPageOpensTheLoginAndTheGuideIsNotShownAgain() {
        ZTGuideActivity guide = Robolectric.buildActivity(ZTGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages. Jumping there without smooth scrolling, then
        // idling the main looper, lets the pager build that page, so its tv_do button can be
        // found.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();

        pager.findViewById(R.id.tv_do).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(ZTLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The flag is stored as the string "1". SplashActivityTest sets the same value to go past
        // the guide.
        assertEquals("1", UserProfile.getInstance().getGuide());
    }
}
