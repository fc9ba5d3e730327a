/*
 * Exercises the settings screen for a signed-in user 1. It changes the bound phone: the new number
 * is typed on ChangeMobileActivity, and the code the server stored under lessonSmsCodes is typed
 * on EditPhoneVerCodeActivity. Each screen is built from the intent the previous one started, and
 * the tests check the server's lessonUsers data and UserProfile afterwards. The tests also cover
 * the same number, a number bound elsewhere, and logging out.
 */
package com.ixderel.ketang.app.module.tab.mine.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.action.BaseActionHelper;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.LessonDetailActivity;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.settle;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SchoolServer server;
    /**
     * The controller is kept so the settings screen can be paused and resumed, which makes it show
     * the changed number again.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn(server, 1, "13800000000");
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 设置 -> 手机号 -> a new number -> 下一步; returns the code screen it opened. */
    private ChangeMobileActivity changeTo(String phone) {
        // Checks the starting number as a precondition, because the tests assert that user 1's
        // number did or did not change.
        assertEquals("13800000000", text(setting.getWindow().getDecorView(), R.id.mobile));
        setting.findViewById(R.id.phone).performClick();
        Intent intent = started(ChangeMobileActivity.class);
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.phone_number)).setText(phone);
        // The next button must be enabled for the typed number before it is pressed.
        assertTrue(change.findViewById(R.id.next).isEnabled());
        change.findViewById(R.id.next).performClick();
        return change;
    }

    private EditPhoneVerCodeActivity codeScreen(ChangeMobileActivity change, String phone) {
        // The phone screen finishes only after the code is sent, so the code screen's intent and
        // the stored code both exist after this wait.
        assertTrue(until(change::isFinishing));
        EditPhoneVerCodeActivity code = Robolectric.buildActivity(EditPhoneVerCodeActivity.class, started(EditPhoneVerCodeActivity.class)).setup().get();
        assertEquals("已发送验证码至 " + phone, text(code.getWindow().getDecorView(), R.id.mobile_hint));
        ((EditText) code.findViewById(R.id.ver_code)).setText(server.data.getAsJsonObject("lessonSmsCodes").get(phone).getAsString());
        return code;
    }

    @Test
    public void theBoundPhoneIsChangedWithTheCodeTextedToTheNewNumber() {
        EditPhoneVerCodeActivity code = codeScreen(changeTo("13811112222"), "13811112222");
        // The success dialog's hint_text appears once the server has accepted the code.
        assertTrue(until(() -> Windows.find(R.id.hint_text) != null));
        assertEquals("手机号更换成功", ((android.widget.TextView) Windows.find(R.id.hint_text)).getText().toString());
        assertEquals("13811112222", server.data.getAsJsonObject("lessonUsers").getAsJsonObject("1").get("username").getAsString());
        assertEquals("13811112222", UserProfile.getInstance().getMobile());
        // UserProfile keeps the token with a "Bearer " prefix. The server's sessions are keyed by
        // the bare token, which must still belong to user 1.
        String token = UserProfile.getInstance().getAppUserToken().substring("Bearer ".length());
        assertEquals(Integer.valueOf(1), server.sessions.get(token));

        // The code screen closes itself after a delay, so the clock is advanced three seconds
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(code.isFinishing());
        controller.pause().resume();
        assertEquals("13811112222", text(setting.getWindow().getDecorView(), R.id.mobile));
    }

    @Test
    public void theSameNumberIsRefusedAndANumberOfAnotherAccountFailsAtTheCode() {
        // The same number is refused with a dialog on the phone screen. The screen stays open, and
        // no code is stored for that number.
        ChangeMobileActivity same = changeTo("13800000000");
        assertNotNull(Windows.find(R.id.content));
        assertEquals("该手机号与当前绑定的手机号相同", ((android.widget.TextView) Windows.find(R.id.content)).getText().toString());
        settle();
        assertFalse(same.isFinishing());
        assertFalse(server.data.getAsJsonObject("lessonSmsCodes").has("13800000000"));

        // A number already bound to another account still gets a code. The refusal comes at the
        // code step, leaving user 1's number unchanged.
        EditPhoneVerCodeActivity code = codeScreen(changeTo("13800000002"), "13800000002");
        assertTrue(until(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(code.isFinishing());
        assertEquals("13800000000", server.data.getAsJsonObject("lessonUsers").getAsJsonObject("1").get("username").getAsString());
    }

    @Test
    public void loggingOutSignsOutAndOpensTheLogin() {
        // IM is logged in first, so the logout runs with a live NimUIKit session.
        NimUIKit.login(new LoginInfo("lesson_1", "im-token-1"), null);
        setting.findViewById(R.id.log_out).performClick();
        assertEquals("确认退出登录?", ((android.widget.TextView) Windows.find(R.id.content)).getText().toString());
        // The confirm dialog's right_button is the confirming button. After it, the token is
        // cleared to an empty string and the login screen opens.
        Windows.find(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", UserProfile.getInstance().getAppUserToken());
        assertTrue(setting.isFinishing());
        assertNotNull(started(ZTLoginActivity.class));

        // A link that needs a login now asks for one instead of opening the course.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseActionHelper.with(screen).handleAction("ixderel://get_lesson_details?id=1&uid=c-kana-101", true);
        assertNull(started(LessonDetailActivity.class));
        // Instead of the course, the dialog with the agree button shows, the same view id the
        // splash consent dialog uses.
        assertNotNull(Windows.find(R.id.agree));
    }
}
