/*
 * Walks the SMS-code login from the password screen to the phone screen, then to the code screen,
 * against a local SchoolServer. It reads the code the server stored in its data to play the user.
 * Robolectric does not launch started activities, so each step takes the intent the previous
 * screen started and builds the next activity from it. The tests cover a resend that replaces the
 * code, an unknown number and a wrong code, and a login screen destroyed partway through. In every
 * successful case all screens finish and HomePageActivity opens.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTLoginCodePhoneActivityTest {

    private static final String MOBILE = "13800000000";
    private SchoolServer server;
    /**
     * The controller is kept, not just the activity, so one test can take the login screen through
     * pause, stop and destroy.
     */
    private ActivityController<ZTLoginActivity> loginScreen;
    private ZTLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        loginScreen = Robolectric.buildActivity(ZTLoginActivity.class).setup();
        login = loginScreen.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of a 50 ms sleep plus a looper idle. It ends early once the condition holds
     * and otherwise returns without failing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the answer's toast and returns its text. */
    private static String waitForToast() throws InterruptedException {
        // Snapshots the toast count, so the wait ends on a new toast even when its text repeats
        // the previous one.
        int shown = ShadowToast.shownToastCount();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last SMS sent to the mobile, as the server keeps it. */
    private JsonObject sms() {
        // The entry sits under smsCodes, keyed by the mobile. It becomes null once the code has
        // been used, as the success test asserts.
        return server.data.getAsJsonObject("smsCodes").getAsJsonObject(MOBILE);
    }

    private ZTLoginCodePhoneActivity phoneScreen() {
        login.findViewById(R.id.text_code_login).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ZTLoginCodePhoneActivity.class, intent).setup().get();
    }

    /**
     * Returns null when the phone screen starts nothing, as with an unregistered number. The wait
     * on the answer's toast must come first, because the next screen is started only after the
     * server replies.
     */
    private ZTLoginCodeActivity requestCode(ZTLoginCodePhoneActivity phone, String mobile) throws Exception {
        ((EditText) phone.findViewById(R.id.edit_phone)).setText(mobile);
        phone.findViewById(R.id.text_get_code).performClick();
        waitForToast();
        Intent next = shadowOf(phone).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(ZTLoginCodeActivity.class, next).setup().get();
    }

    @Test
    public void anSmsCodeLogsInAndOpensHomeAndAResendReplacesTheCode() throws Exception {
        ZTLoginCodePhoneActivity phone = phoneScreen();
        ZTLoginCodeActivity code = requestCode(phone, MOBILE);
        // The code screen echoes the mobile, and the smsToken extra it received must equal the
        // token the server stored with the code.
        assertEquals("已向 " + MOBILE + " 发送验证码", ((TextView) code.findViewById(R.id.text_phone)).getText().toString());
        assertEquals(sms().get("smsToken").getAsString(), code.getIntent().getStringExtra("smsToken"));
        String first = sms().get("code").getAsString();

        // Advances the main looper clock 61 seconds, past the resend wait, so text_code is shown
        // and clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, code.findViewById(R.id.text_code).getVisibility());
        code.findViewById(R.id.text_code).performClick();
        assertEquals("发送验证码成功", waitForToast());
        String second = sms().get("code").getAsString();

        // A resend may issue the same code. Only when it differs can the test check that the
        // replaced first code is now rejected.
        if (!first.equals(second)) {
            ((EditText) code.findViewById(R.id.edit_code)).setText(first);
            assertEquals("验证码错误", waitForToast());
            assertFalse(code.isFinishing());
        }
        ((EditText) code.findViewById(R.id.edit_code)).setText(second);
        waitFor(code::isFinishing);

        // A successful code login finishes the code, phone and login screens together.
        assertTrue(code.isFinishing() && phone.isFinishing() && login.isFinishing());
        assertEquals(HomePageActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(1), server.sessions.get(UserProfile.getInstance().getAppUserToken()));
        assertNull("a used code is gone", sms());
    }

    @Test
    public void anUnknownNumberGetsNoCodeAndAWrongCodeDoesNotLogIn() throws Exception {
        // An unregistered number gets a toast, no code screen, and no entry under smsCodes.
        assertNull(requestCode(phoneScreen(), "13700000000"));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.getAsJsonObject("smsCodes").entrySet().isEmpty());

        ZTLoginCodeActivity code = requestCode(phoneScreen(), MOBILE);
        // Builds a code that surely differs from the real one: add 1, wrap at 10000 and pad to
        // four digits. For example, "0420" becomes "0421", and "9999" becomes 10000 % 10000 = 0,
        // which is "0000".
        String wrong = String.format("%04d", (Integer.parseInt(sms().get("code").getAsString()) + 1) % 10000);
        ((EditText) code.findViewById(R.id.edit_code)).setText(wrong);
        assertEquals("验证码错误", waitForToast());
        assertFalse(code.isFinishing());
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void aLoginScreenTheSystemHasClosedMeanwhileDoesNotStopTheLogin() throws Exception {
        ZTLoginCodePhoneActivity phone = phoneScreen();
        ZTLoginCodeActivity code = requestCode(phone, MOBILE);
        // Destroys the login screen the way the system might while it sits in the background. The
        // code login must still finish the remaining screens and open home.
        loginScreen.pause().stop().destroy();
        ((EditText) code.findViewById(R.id.edit_code)).setText(sms().get("code").getAsString());
        waitFor(code::isFinishing);
        assertTrue(code.isFinishing() && phone.isFinishing());
        assertEquals(HomePageActivity.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
    }
}
