/*
 * Runs the forgotten-password flow: the phone step, the code step and the new-password screen,
 * against a local SchoolServer. newPasswordScreen builds each activity from the intent the
 * previous one started and types the server's stored code, or a deliberately wrong one. It stores
 * the phone and code screens in fields so the tests can check that they finished. The tests then
 * check the password saved in the server's data, and that login accepts only the new one after a
 * reset.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.module.home.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTLoginForgetPhoneActivityTest {

    private static final String MOBILE = "13800000000";
    private SchoolServer server;
    private ZTLoginActivity login;
    /**
     * Set by newPasswordScreen on every call, so they only hold screens from the current test.
     */
    private ZTLoginForgetPhoneActivity phone;
    private ZTLoginForgetCodeActivity codeStep;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        login = Robolectric.buildActivity(ZTLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the toast count to grow, about 5 seconds at most, so a repeated text still counts
     * as a new answer.
     */
    private static String waitForToast() throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Reads the password of the first user in the server's users array. The tests treat that user
     * as the account for MOBILE.
     */
    private String password() {
        return server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    /** Phone step and code step: returns the new-password screen opened with the typed code. */
    private ZTLoginForgetPwdActivity newPasswordScreen(boolean rightCode) throws Exception {
        login.findViewById(R.id.text_forget_pwd).performClick();
        phone = Robolectric.buildActivity(ZTLoginForgetPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(R.id.edit_phone)).setText(MOBILE);
        phone.findViewById(R.id.text_get_code).performClick();
        assertEquals("发送验证码成功", waitForToast());
        codeStep = Robolectric.buildActivity(ZTLoginForgetCodeActivity.class,
                shadowOf(phone).getNextStartedActivity()).setup().get();
        JsonObject sms = server.data.getAsJsonObject("smsCodes").getAsJsonObject(MOBILE);
        int code = Integer.parseInt(sms.get("code").getAsString());
        ((EditText) codeStep.findViewById(R.id.edit_code)).setText(String.format("%04d", rightCode ? code : (code + 1) % 10000));
        Intent next = shadowOf(codeStep).getNextStartedActivity();
        // The code step must forward the smsToken the server stored with the code to the
        // new-password screen.
        assertEquals(sms.get("smsToken").getAsString(), next.getStringExtra("smsToken"));
        return Robolectric.buildActivity(ZTLoginForgetPwdActivity.class, next).setup().get();
    }

    private static void enter(ZTLoginForgetPwdActivity screen, String first, String second) {
        ((EditText) screen.findViewById(R.id.edit_pwd1)).setText(first);
        ((EditText) screen.findViewById(R.id.edit_pwd2)).setText(second);
        screen.findViewById(R.id.text_complete).performClick();
    }

    @Test
    public void aResetPasswordReplacesTheOldOneForLogin() throws Exception {
        ZTLoginForgetPwdActivity screen = newPasswordScreen(true);
        enter(screen, "xuexi2024", "xuexi2024");
        assertEquals("修改密码成功!", waitForToast());
        // A successful reset finishes all three screens of the flow.
        assertTrue(screen.isFinishing() && codeStep.isFinishing() && phone.isFinishing());
        assertEquals("xuexi2024", password());

        ((EditText) login.findViewById(R.id.edit_phone)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
        login.findViewById(R.id.text_login).performClick();
        assertEquals("帐号或密码错误", waitForToast());
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("xuexi2024");
        login.findViewById(R.id.text_login).performClick();
        // Polls the same way as waitForToast, but ends once the login screen finishes.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPasswordIsKeptWhenTheEntriesDifferOrTheCodeIsWrong() throws Exception {
        ZTLoginForgetPwdActivity screen = newPasswordScreen(false);
        enter(screen, "xuexi2024", "xuexi2025");
        // The mismatch check and the next check read the toast without waiting, so both are made
        // on the device before any request is sent.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        enter(screen, "12345678", "12345678");
        // Eight digits alone are refused: a password needs both letters and digits.
        assertEquals("密码过于简单，密码必须由数字和字母组成", ShadowToast.getTextOfLatestToast());

        // Only this valid pair reaches the server, where the wrong code from
        // newPasswordScreen(false) fails it and the stored password stays unchanged.
        enter(screen, "xuexi2024", "xuexi2024");
        assertEquals("验证码错误", waitForToast());
        assertFalse(screen.isFinishing());
        assertEquals("123456", password());
    }
}
