/*
 * Robolectric tests for LoginActivity's two-step phone login, run against a SchoolServer with no
 * session. Each test requests a texted code, reads it from the server's lessonSmsCodes, types it,
 * and checks where the app goes next. NimUIKit.logout in setUp clears any chat account left from
 * an earlier test, so the account assertions hold. openFor builds the screen the way a redirect to
 * an action that needs login does, so a successful login continues to that action. A screen opened
 * without a redirect sends a new user to EditUserInfoActivity and the home page.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Intent;
import android.widget.EditText;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.home.LessonDetailActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.yu.common.login.BundleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.settle;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        NimUIKit.logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The login screen as BaseActionHelper opens it for an action that needs a signed-in user. */
    private LoginActivity openFor(String action) {
        // The action is packed under LINK_URL, which serves both as the redirect key and as the
        // key inside the bundle.
        Intent intent = LoginActivity.callRedirectOtherActionIntent(RuntimeEnvironment.getApplication(), BaseActionHelper.LINK_URL,
                BundleHelper.create().putString(BaseActionHelper.LINK_URL, action).get());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Types the number, taps 获取验证码 and returns the code the server texted. */
    private String requestCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.phone_number)).setText(phone);
        login.findViewById(R.id.next).performClick();
        // The hint ends with the number only after the code request was answered, so the server
        // has stored a code for it.
        assertTrue(until(() -> text(login.getWindow().getDecorView(), R.id.mobile_hint).endsWith(phone)));
        return server.data.getAsJsonObject("lessonSmsCodes").get(phone).getAsString();
    }

    @Test
    public void aKnownStudentLogsInWithTheTextedCodeAndGoesOnToTheAction() {
        LoginActivity login = openFor("ixderel://get_lesson_details?id=1&uid=c-kana-101");
        String code = requestCode(login, "13800000000");
        assertEquals("已发送验证码至 13800000000", text(login.getWindow().getDecorView(), R.id.mobile_hint));

        ((EditText) login.findViewById(R.id.ver_code)).setText(code);
        // Typing the code alone completes the login and finishes the screen; no further tap is
        // needed.
        assertTrue(until(login::isFinishing));

        String token = UserProfile.getInstance().getAppUserToken();
        // The token carries a "Bearer " prefix, and its remainder is the server's session key,
        // which maps to user 1.
        assertEquals(Integer.valueOf(1), server.sessions.get(token.substring("Bearer ".length())));
        assertEquals(1, UserProfile.getInstance().getUserId());
        // The chat account is "lesson_" followed by the user id.
        assertEquals("lesson_1", NimUIKit.getAccount());
        Intent next = started(LessonDetailActivity.class);
        // The uid query parameter of the redirect reaches LessonDetailActivity as an extra.
        assertEquals("c-kana-101", next.getStringExtra("uid"));
        // A code that has been used is removed from the server.
        assertFalse(server.data.getAsJsonObject("lessonSmsCodes").has("13800000000"));
    }

    @Test
    public void aNewNumberIsRegisteredAndAskedToCompleteItsProfile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = requestCode(login, "13700000007");
        ((EditText) login.findViewById(R.id.ver_code)).setText(code);
        assertTrue(until(login::isFinishing));

        int id = UserProfile.getInstance().getUserId();
        // An unknown number creates a new user whose username is that number.
        assertEquals("13700000007", server.data.getAsJsonObject("lessonUsers").getAsJsonObject(String.valueOf(id)).get("username").getAsString());
        java.util.List<Intent> next = started();
        // Both the profile editor for the new id and the home page were started.
        assertTrue(next.stream().anyMatch(i -> i.getComponent().getClassName().equals(EditUserInfoActivity.class.getName())
                && i.getLongExtra("USER_ID", -1) == id));
        assertTrue(next.stream().anyMatch(i -> i.getComponent().getClassName().equals(HomePageActivity.class.getName())));
    }

    @Test
    public void aWrongCodeShowsTheFailureAndKeepsTheScreen() {
        LoginActivity login = openFor("ixderel://user_info");
        String code = requestCode(login, "13800000000");
        ((EditText) login.findViewById(R.id.ver_code)).setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(until(() -> "验证失败".equals(text(login.getWindow().getDecorView(), R.id.error))));
        assertFalse(login.isFinishing());
        // A failed check stores no token and signs into no chat account, and the code stays on the
        // server for another try.
        assertEquals("", UserProfile.getInstance().getAppUserToken());
        assertNull(NimUIKit.getAccount());
        assertTrue(server.data.getAsJsonObject("lessonSmsCodes").has("13800000000"));
    }

    @Test
    public void aMalformedNumberIsRefusedBeforeAnyCodeIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_number);
        phone.setText("1380000000");
        // Ten digits leave next disabled. A number starting with 2 is then tapped anyway, and
        // still no code is stored.
        assertFalse(login.findViewById(R.id.next).isEnabled());
        phone.setText("23800000000");
        login.findViewById(R.id.next).performClick();
        // Settles before counting, so any request that had been sent would already have reached
        // the server.
        settle();
        assertEquals(0, server.data.getAsJsonObject("lessonSmsCodes").size());
    }
}
