/*
 * Runs the password login screen against a local SchoolServer started for each test. Each test
 * types a phone and password, presses the login button and polls the main looper until the network
 * answer lands. It then checks where control went: HomePageActivity with a server session and
 * stored user, an error toast with nothing stored, or local refusals that never send a request. It
 * also checks the two clickable agreement links in the consent text.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTLoginActivityTest {

    /**
     * A fresh server per test, stopped in tearDown, so sessions created by one test never reach
     * another.
     */
    private SchoolServer server;
    private ZTLoginActivity login;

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
     * Polls up to 100 times with a 50 ms sleep, about 5 seconds at most. Each round idles the main
     * looper so callbacks posted by the network answer run. It returns quietly on timeout and
     * leaves the failure to the asserts that follow.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Setting both fields before the click matters, because the click reads whatever the fields
     * hold at that moment.
     */
    private void submit(String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.text_login).performClick();
    }

    @Test
    public void accountAndPasswordLogInAndOpenHome() throws Exception {
        // This phone and password pair is the account the test server accepts, as the successful
        // login below shows.
        submit("13800000000", "123456");
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String token = UserProfile.getInstance().getAppUserToken();
        // The token kept in UserProfile must be a live server session that belongs to user id 1.
        // The JPush alias below is that same id as a string.
        assertEquals(Integer.valueOf(1), server.sessions.get(token));
        assertEquals(1, UserProfile.getInstance().getUserId());
        assertEquals("1", JPushInterface.getAlias());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStays() throws Exception {
        submit("13800000000", "654321");
        // Waits on the exact error text rather than on any toast, so an unrelated earlier toast
        // cannot end the wait early.
        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An empty session map proves the refused login created nothing on the server.
        assertTrue(server.sessions.isEmpty());
    }

    @Test
    public void emptyFieldsOrAnUntickedAgreementSendNothing() throws Exception {
        // Empty fields are refused locally, so the inline errors can be checked at once without
        // waiting on the looper.
        submit("", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.text_phone_error).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.text_pwd_error).getVisibility());

        // After this click the agreement is unticked, so even a valid pair is stopped with the
        // agreement toast and no session is created.
        login.findViewById(R.id.img_xieyi).performClick();
        submit("13800000000", "123456");
        assertEquals("请勾选同意《示例学院服务与隐私协议》", ShadowToast.getTextOfLatestToast());
        assertTrue(server.sessions.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theAgreementLinksOpenTheServiceAndPrivacyPages() {
        TextView links = login.findViewById(R.id.text_xieyi);
        // Collects every ClickableSpan over the whole text. Exactly two are expected: the service
        // page and the privacy page.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);

        // Calling onClick on each span directly stands in for a tap. Each must start
        // WebViewActivity with its page address in the "url" extra.
        spans[0].onClick(links);
        Intent service = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("http://agreement.example/service_agreement.html", service.getStringExtra("url"));
        spans[1].onClick(links);
        assertEquals("http://agreement.example/privacy_agreement.html", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }
}
