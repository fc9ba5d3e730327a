/*
 * Drives course 2's audio end to end on a 360×780 dp screen. setUp signs in the seeded student,
 * registers durations for three tracks, opens the course page, waits for three catalog rows and
 * switches to the second tab. listen(row) taps a row and then the mini bar, builds
 * PlayerControlActivity from the intent the bar started, and runs MediaNotificationService by hand
 * from the player's start intent, because Robolectric only records started services. Progress
 * checks read server.data, while the PlayerControlManager singleton holds the playback state
 * shared by the course page, the player screen and the notification.
 */
package com.ixderel.ketang.app.module.control;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.module.home.ZTCourseDetailActivity;
import com.ixderel.ketang.app.utils.DownloadManager;
import com.ixderel.ketang.app.view.MediaNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.mediaLasts;
import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course audio: from the catalog to the bar, the player screen, the notification and the download button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PlayerControlActivityTest {

    private SchoolServer server;
    private ZTCourseDetailActivity course;
    private PlayerControlActivity player;
    private ServiceController<MediaNotificationService> notification;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // Durations must be registered before any screen opens a track, because the player reads
        // them through the shadow retriever; 240 000 ms later shows as 04:00 and 200 000 ms as
        // 03:20.
        mediaLasts(server, "task-201.wav", 240_000);
        mediaLasts(server, "task-202.wav", 200_000);
        mediaLasts(server, "task-203.wav", 260_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTCourseDetailActivity.class).putExtra("id", "2");
        course = Robolectric.buildActivity(ZTCourseDetailActivity.class, intent).setup().get();
        // The wait ends only once the catalog list exists and has three rows.
        waitUntil(() -> course.findViewById(R.id.recycle) != null
                && ((RecyclerView) course.findViewById(R.id.recycle)).getChildCount() == 3);
        ((TabLayout) course.findViewById(R.id.tabs_layout)).getTabAt(1).view.performClick();
        // Nothing on screen signals that the second tab's content has loaded, so a fixed settle
        // follows the click.
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps an audio task in the catalog, then the bar that comes up, and opens the player screen. */
    private void listen(int row) throws Exception {
        // A row tap shows the mini bar (root_view) on the course page, and its card_voice then
        // opens the player.
        item(course.findViewById(R.id.recycle), row).performClick();
        assertTrue(course.findViewById(R.id.root_view).isShown());
        course.findViewById(R.id.card_voice).performClick();
        // The player is built from the very intent the bar started, so it gets exactly the extras
        // the bar put in.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerControlActivity.class.getName(), started.getComponent().getClassName());
        player = Robolectric.buildActivity(PlayerControlActivity.class, started).setup().get();
        // Once the audio is prepared the screen starts the notification service; the device runs it.
        waitUntil(() -> !text(player.getWindow().getDecorView(), R.id.text_time).isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // The first started service must be the notification update, marked by isUpdate true.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue(update.getBooleanExtra("isUpdate", false));
        // This first command uses start id 1, and later startCommand calls pass 2, 3 and 4 in
        // turn.
        notification = Robolectric.buildService(MediaNotificationService.class, update).create().startCommand(0, 1);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Follows progress → user "1" → tasks → task id in the server's seeded JSON.
     */
    private JsonObject progress(String taskId) {
        return server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks").getAsJsonObject(taskId);
    }

    private void playFor(Duration time) {
        // Advances the main looper's clock, so player ticks and timers run as that much playback
        // time while no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * A down and an up 50 ms apart at the given x, half way down the view, which is a tap at that
     * point.
     */
    private void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void resumesWhereItWasLeftAndPausingOrClosingStoresThePosition() throws Exception {
        listen(0);
        waitUntil(() -> "04:00".equals(text(player.getWindow().getDecorView(), R.id.text_time)));
        assertEquals("倾听的力量", text(player.getWindow().getDecorView(), R.id.tv_title));
        // The seeded student stopped 倾听的力量 at 30 s.
        playFor(Duration.ofSeconds(30));
        // Playback resumes from the seeded 30 s, so 30 s more reads 01:00.
        assertEquals("01:00", text(player.getWindow().getDecorView(), R.id.text_current_time));
        View bar = course.getWindow().getDecorView();
        assertEquals("倾听的力量", text(bar, R.id.text_playing_title1));
        assertEquals("一职场沟通的艺术", text(bar, R.id.text_playing_title2));

        // Pausing on the player screen sends the position to the server, so 60 s becomes watchTime
        // "60".
        player.findViewById(R.id.img_dialog_play).performClick();
        assertEquals(PlayStatus.PAUSE, PlayerControlManager.getManager().getPlayerControlParams().playStatus);
        waitUntil(() -> "60".equals(progress("201").get("watchTime").getAsString()));
        // Five more seconds while paused leave the display at 01:00.
        playFor(Duration.ofSeconds(5));
        assertEquals("01:00", text(player.getWindow().getDecorView(), R.id.text_current_time));

        // Playing again from the bar, then closing it.
        bar.findViewById(R.id.img_out_play).performClick();
        playFor(Duration.ofSeconds(12));
        // Twelve seconds after resuming from 60 s gives 01:12; closing the bar then hides it,
        // stops the player and stores 72.
        assertEquals("01:12", text(player.getWindow().getDecorView(), R.id.text_current_time));
        bar.findViewById(R.id.iv_close).performClick();
        assertFalse(course.findViewById(R.id.root_view).isShown());
        assertFalse(PlayerControlManager.getManager().getAliPlayer().isPlaying());
        waitUntil(() -> "72".equals(progress("201").get("watchTime").getAsString()));
    }

    @Test
    public void aTrackEndingAfterTheCoursePageIsClosedStopsWithoutMovingOn() throws Exception {
        // The track's end arrives after the other course page is destroyed; the status must then
        // be PAUSE rather than a move to the next track.
        listen(0);
        waitUntil(() -> "04:00".equals(text(player.getWindow().getDecorView(), R.id.text_time)));
        // Another course's page, whose bar takes the track's end, is opened and closed meanwhile.
        Intent other = new Intent(RuntimeEnvironment.getApplication(), ZTCourseDetailActivity.class).putExtra("id", "1");
        // Course 1's page is fully created and then destroyed before the track runs out.
        ActivityController<ZTCourseDetailActivity> page = Robolectric.buildActivity(ZTCourseDetailActivity.class, other).setup();
        settle();
        page.pause().stop().destroy();
        // 240 s plays the 04:00 track to its end with that page already gone.
        playFor(Duration.ofSeconds(240));
        settle();
        assertEquals(PlayStatus.PAUSE, PlayerControlManager.getManager().getPlayerControlParams().playStatus);
    }

    @Test
    public void speedSeekAndPreviousOrNext() throws Exception {
        listen(0);
        View screen = player.getWindow().getDecorView();
        waitUntil(() -> "04:00".equals(text(screen, R.id.text_time)));

        player.findViewById(R.id.ll_speed_level).performClick();
        // The speed options open in a window of their own, so the option is found through
        // Windows.find.
        Windows.find(R.id.tv_four).performClick();
        assertEquals("1.5倍速", text(screen, R.id.text_speed));
        assertEquals(1.5f, PlayerControlManager.getManager().getAliPlayer().getSpeed(), 0);

        SeekBar seekBar = player.findViewById(R.id.app_video_seekBar);
        // x is the middle of the track between the paddings, so the thumb lands at half of 240 s,
        // 120 000 ms, which is checked within 2 000 ms.
        touch(seekBar, seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / 2f);
        settle();
        assertEquals(120_000, PlayerControlManager.getManager().getAliPlayer().getCurrentPosition(), 2_000);

        // Moving to the next track resets the speed to normal and records "202" as course 2's
        // lastTask for user 1 on the server.
        player.findViewById(R.id.img_control_right).performClick();
        waitUntil(() -> "如何清晰表达".equals(text(screen, R.id.tv_title)));
        waitUntil(() -> "03:20".equals(text(screen, R.id.text_time)));
        assertEquals("正常倍速", text(screen, R.id.text_speed));
        assertEquals(1f, PlayerControlManager.getManager().getAliPlayer().getSpeed(), 0);
        assertEquals("202", server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("lastTask").get("2").getAsString());

        player.findViewById(R.id.img_control_left).performClick();
        waitUntil(() -> "倾听的力量".equals(text(screen, R.id.tv_title)));
        // From the first track, a further "previous" shows a toast instead of changing tracks.
        player.findViewById(R.id.img_control_left).performClick();
        assertEquals("暂无上一个音频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEndOfATrackFinishesItAndTheNotificationDrivesThePlayer() throws Exception {
        // Row 1 is the 03:20 track; 200 s of playback reaches its end, which marks task 202
        // "finish" and moves to the next track.
        listen(1);
        View screen = player.getWindow().getDecorView();
        waitUntil(() -> "03:20".equals(text(screen, R.id.text_time)));
        playFor(Duration.ofSeconds(200));
        waitUntil(() -> "化解冲突".equals(text(screen, R.id.tv_title)));
        assertEquals("finish", progress("202").get("status").getAsString());

        // The track change updates the notification; its "previous" button goes back.
        Intent update;
        // Every queued update goes to the running service in order, so its last foreground
        // notification reflects the track change.
        while ((update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            notification.withIntent(update).startCommand(0, 2);
        }
        Notification shown = shadowOf(notification.get()).getLastForegroundNotification();
        // The big content view is inflated into a throwaway parent so its buttons can be clicked
        // like ordinary views.
        View buttons = shown.bigContentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("化解冲突", text(buttons, R.id.textView_content));
        // The click fires the button's pending intent, which starts the service with operation
        // LAST_MUSIC; the service is then run with that intent.
        buttons.findViewById(R.id.image_left).performClick();
        Intent previous = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaNotificationService.LAST_MUSIC, previous.getIntExtra("operation", -1));
        notification.withIntent(previous).startCommand(0, 3);
        waitUntil(() -> "如何清晰表达".equals(text(screen, R.id.tv_title)));

        // Its close button takes the notification away.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // Earlier service starts were cleared just before, so the next one read is the close
        // button's.
        buttons.findViewById(R.id.cancel_notify_btn).performClick();
        notification.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 4);
        // Once the service has handled the close, the notification manager holds no notifications.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void theDownloadButtonKeepsThePlayingAudioForListeningOffline() throws Exception {
        listen(0);
        View screen = player.getWindow().getDecorView();
        // ll_download is shown while the playing track is not kept offline and becomes INVISIBLE
        // once it is.
        View button = player.findViewById(R.id.ll_download);
        assertTrue(button.isShown());
        button.performClick();
        DownloadManager downloads = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
        // The wait watches the manager's state for task 201 rather than the screen; the course
        // then heads the download list.
        waitUntil(() -> downloads.getDownloadVideosState("201") == DownloadManager.COMPLATE);
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals("职场沟通的艺术", downloads.getDownloadCourseList().get(0).getTitle());

        // The next track is not downloaded; coming back plays the local file.
        player.findViewById(R.id.img_control_right).performClick();
        waitUntil(() -> "如何清晰表达".equals(text(screen, R.id.tv_title)));
        assertTrue(button.isShown());
        player.findViewById(R.id.img_control_left).performClick();
        waitUntil(() -> "倾听的力量".equals(text(screen, R.id.tv_title)));
        assertEquals(View.INVISIBLE, button.getVisibility());
        // Back on the downloaded track, the player's data source is the local file path the
        // manager reports for 201, not the server URL.
        assertEquals(downloads.getLocalAudioFilePath("201"),
                ((UrlSource) PlayerControlManager.getManager().getAliPlayer().getDataSource()).getUri());
    }
}
