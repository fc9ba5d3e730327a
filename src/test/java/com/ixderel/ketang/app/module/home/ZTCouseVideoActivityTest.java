/*
 * Tests the course video player ZTCouseVideoActivity against a signed-in local SchoolServer, with
 * three video tasks given fixed lengths in setUp. open() launches it through an
 * ActivityController, kept for the later configuration change and pause. Playback advances by
 * idling the main looper, so the on-screen clock follows Robolectric's virtual time. Tests check
 * speed, full screen and the control bar, the saved watch position, next and previous skipping
 * non-video tasks including a double tap, and moving on at the end of a video. Results are read
 * back from the server's progress data for course 1.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.catalogue;
import static com.ixderel.ketang.app.CourseTestSupport.mediaLasts;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTCouseVideoActivityTest {

    private SchoolServer server;
    private ActivityController<ZTCouseVideoActivity> controller;
    private ZTCouseVideoActivity screen;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // Lengths are in milliseconds: 125_000 shows as 02:05, 300_000 as 05:00 and 240_000 as
        // 04:00, the totals the tests wait for.
        mediaLasts(server, "task-101.m3u8", 125_000);
        mediaLasts(server, "task-102.m3u8", 300_000);
        mediaLasts(server, "task-106.m3u8", 240_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a task as the catalog row does: its id, the course's task list and the course id. */
    private void open(String taskId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTCouseVideoActivity.class)
                .putExtra("id", taskId).putExtra("bean", catalogue(server, "1")).putExtra("courseId", "1");
        // The controller is kept so tests can drive configurationChange() and pause() later.
        controller = Robolectric.buildActivity(ZTCouseVideoActivity.class, intent).setup();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JsonObject progress(String taskId) {
        return server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks").getAsJsonObject(taskId);
    }

    private String lastTask() {
        // The task the server holds as last watched for course 1.
        return server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("lastTask").get("1").getAsString();
    }

    private void playFor(Duration time) {
        // Runs everything queued on the main looper up to this much virtual time, which is how
        // playback advances in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void playsAtAChosenSpeedInFullScreenAndReportsWhereItWasLeft() throws Exception {
        open("102");
        // Seeing the full length 05:00 shows the media has loaded.
        waitUntil(() -> "05:00".equals(text(R.id.text_time)));
        WebView detail = screen.findViewById(R.id.webView);
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("VLOOKUP"));
        playFor(Duration.ofSeconds(30));
        assertEquals("00:30", text(R.id.text_current_time));

        screen.findViewById(R.id.text_speed).performClick();
        // One tap on text_speed selects 1.25倍.
        assertEquals("1.25倍", text(R.id.text_speed));
        playFor(Duration.ofSeconds(8));
        // At 1.25 speed, 8 seconds of looper time move the clock 10 seconds: 00:30 plus 10 gives
        // 00:40.
        assertEquals("00:40", text(R.id.text_current_time));
        AliPlayer player = ReflectionHelpers.getField(screen, "aliyunVodPlayer");
        assertEquals(1.25f, player.getSpeed(), 0);

        screen.findViewById(R.id.img_media_full).performClick();
        // Full screen asks for landscape and shows the iv_back arrow.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertTrue(screen.findViewById(R.id.iv_back).isShown());
        // The system turns the screen as asked.
        RuntimeEnvironment.setQualifiers("+land");
        // Applies the landscape qualifier to the running activity; the test goes on using the same
        // screen reference afterwards.
        controller.configurationChange();

        screen.findViewById(R.id.img_play).performClick();
        playFor(Duration.ofSeconds(5));
        // After the img_play tap the clock stays at 00:40 through five more seconds, so playback
        // is stopped.
        assertEquals("00:40", text(R.id.text_current_time));
        // Turned to landscape, a tap shows the whole control bar, 退出全屏 included, inside the window.
        View media = screen.findViewById(R.id.rl_media);
        // A down and up pair at (100, 100) acts as one tap on the media area.
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        media.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        playFor(Duration.ofSeconds(1));
        View bar = screen.findViewById(R.id.rl_video);
        assertTrue(bar.isShown());
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's bottom edge in window coordinates must not pass the decor view's height, so
        // the whole bar lies inside the window.
        assertTrue(at[1] + bar.getHeight() <= screen.getWindow().getDecorView().getHeight());

        // Leaving the screen stops playback and stores the position.
        controller.pause();
        // After the pause the server holds watchTime as the string 40, matching the 00:40 on
        // screen.
        waitUntil(() -> "40".equals(progress("102").get("watchTime").getAsString()));
        assertEquals("learning", progress("102").get("status").getAsString());
    }

    @Test
    public void nextAndPreviousSkipTheTasksThatAreNoVideo() throws Exception {
        open("101");
        waitUntil(() -> "02:05".equals(text(R.id.text_time)));
        screen.findViewById(R.id.img_control_left).performClick();
        // 101 is the first task, so there is no previous video.
        assertEquals("暂无上一个视频", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.img_control_right).performClick();
        waitUntil(() -> "05:00".equals(text(R.id.text_time)));
        assertEquals("102", lastTask());
        // The audio, text and document tasks after it are passed over.
        screen.findViewById(R.id.img_control_right).performClick();
        // The next video after 102 is 106, 04:00 long, and the server records it as the last task.
        waitUntil(() -> "04:00".equals(text(R.id.text_time)));
        assertEquals("106", lastTask());
        screen.findViewById(R.id.img_control_right).performClick();
        // After 106 no video is left.
        assertEquals("暂无下一个视频", ShadowToast.getTextOfLatestToast());

        // Tapped twice before the answer comes: one step back, and the next tap goes on from there.
        screen.findViewById(R.id.img_control_left).performClick();
        screen.findViewById(R.id.img_control_left).performClick();
        waitUntil(() -> "05:00".equals(text(R.id.text_time)));
        assertEquals("102", lastTask());
        screen.findViewById(R.id.img_control_left).performClick();
        waitUntil(() -> "02:05".equals(text(R.id.text_time)));
        assertEquals("101", lastTask());
    }

    @Test
    public void watchingToTheEndFinishesTheTaskAndGoesOnToTheNextVideo() throws Exception {
        open("102");
        waitUntil(() -> "05:00".equals(text(R.id.text_time)));
        // Idling 300 seconds plays 102 to its end; the screen then loads 106, whose 04:00 length
        // is awaited.
        playFor(Duration.ofSeconds(300));
        waitUntil(() -> "04:00".equals(text(R.id.text_time)));
        assertEquals("finish", progress("102").get("status").getAsString());
        assertEquals("106", lastTask());
        // Row 1 of the reloaded catalogue is task 102, now at learnPercent 100.
        assertTrue(catalogue(server, "1").getData().get(1).getLearnPercent().equals("100"));
    }
}
