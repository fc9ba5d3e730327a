/*
 * Robolectric tests of the messages screen, run against a local school server that each test
 * starts and stops. setUp registers session "token-1" for user 1 and stores that token in
 * UserProfile before any activity is built, so the screen's first request is accepted. waitFor
 * polls a condition while draining the main looper, because server replies arrive off the main
 * thread and reach the UI only through posted callbacks. isRead reads the read flag back from the
 * server's stored data, so the test checks what the app actually sent. The second test drives the
 * push-notification broadcast with and without a running app task.
 */
package com.ixderel.ketang.app.module.home;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTMessageActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // The session must exist on the server before the token is handed to the app, or the first
        // list request would be refused.
        server.sessions.put("token-1", 1);
        UserProfile.getInstance().setAppToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Tries at most 100 rounds of 50 ms, about five seconds, and returns quietly on timeout so
     * that the assertion after it reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Idling runs the callbacks that network replies have posted to the main thread since
            // the last round.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Scans the server's "messages" array for the given id and returns its isRead value as a
     * string, such as "1" once read, or null when no message has that id.
     */
    private String isRead(String id) {
        for (JsonElement m : server.data.getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                return m.getAsJsonObject().get("isRead").getAsString();
            }
        }
        return null;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not bound yet, so callers
     * wait for the row before using this.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void messagesListNewestFirstAndATapReadsOrOpensTheTarget() throws Exception {
        ZTMessageActivity screen = Robolectric.buildActivity(ZTMessageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Waits for both the item count and a bound first row, since the adapter can be filled
        // before layout has bound position 0.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);

        // Five messages, newest first, so position 0 is message "5".
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("系统将于本周六 22:00 至 24:00 进行维护，届时暂停服务，请提前安排学习。",
                ((TextView) row(list, 0, R.id.tv_title)).getText().toString());
        // tv_red is the unread marker on the row.
        assertTrue(row(list, 0, R.id.tv_red).isShown());

        // A message with no target opens a dialog showing its full text instead of starting a
        // screen.
        row(list, 0, R.id.tv_msg).performClick();
        assertEquals("系统将于本周六 22:00 至 24:00 进行维护，届时暂停服务，请提前安排学习。",
                ((TextView) Windows.find(R.id.text_content)).getText().toString());
        // Also waits for row 0 to be bound again after the list refreshes with the read state.
        waitFor(() -> "1".equals(isRead("5")) && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("1", isRead("5"));
        assertEquals(View.GONE, row(list, 0, R.id.tv_red).getVisibility());
        // Confirming closes the dialog, after which Windows.find no longer finds its content view.
        Windows.find(R.id.text_confirm).performClick();
        assertNull(Windows.find(R.id.text_content));

        // Row 2 is message "3", which points at exam "1"; tapping it starts the exam screen and
        // also marks the message read.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        row(list, 2, R.id.tv_msg).performClick();
        Intent exam = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZTPeixunExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("id"));
        // The read call can finish after the exam screen has been started, so the flag is polled.
        waitFor(() -> "1".equals(isRead("3")));
        assertEquals("1", isRead("3"));
    }

    @Test
    public void aTappedPushOpensTheMessagesWhenTheAppRunsElseTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The same broadcast is sent twice; only the task list set in between changes the outcome.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName());
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        // With no running task reported, the tap goes to the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A task whose top is the messages screen and whose base is the home screen tells the
        // receiver the app is running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ZTMessageActivity.class);
        task.baseActivity = new ComponentName(app, HomePageActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(ZTMessageActivity.class.getName(), messages.getComponent().getClassName());
        // The receiver starts the screen from a non-activity context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((messages.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
