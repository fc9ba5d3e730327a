/*
 * Course tests call startSignedIn in @Before, then act on screens with pullDown and item, and call
 * waitUntil or settle after each step so the main looper runs what the app posted. catalogue and
 * download call the server directly over OkHttp with TOKEN, so they work only after startSignedIn
 * has put that token in the server's sessions. mediaLasts must run before the player opens a URL,
 * because it registers metadata that the shadow retriever returns for that exact URL.
 */
package com.ixderel.ketang.app;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyBean;
import com.ixderel.ketang.app.module.home.bean.ZTCourseStudyDownloadBean;
import com.ixderel.ketang.app.utils.DownloadManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import school.server.SchoolServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the course area's tests: a fresh server with the seeded student (user 1) signed in, the
 * app's process-wide singletons (event bus, player, download manager) as a new process has them,
 * and a wait for work that lands on the main looper.
 */
public class CourseTestSupport {

    /**
     * A fixed session token: startSignedIn registers it for user 1 on the server and in
     * UserProfile, and catalogue and download send it as a query parameter.
     */
    public static final String TOKEN = "course-test-token";
    /** Each wait step lets this much of the app's time pass too (frames, player ticks). */
    private static final Duration STEP = Duration.ofMillis(50);

    public static SchoolServer startSignedIn() throws Exception {
        // Nulls the static instances of EventBus, PlayerControlManager and DownloadManager that an
        // earlier test in the same JVM left behind, so nothing registered or queued there is
        // reached through those fields; this must run before any screen is built.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        PlayerControlManager.CONTROL_MANAGER = null;
        ReflectionHelpers.setStaticField(DownloadManager.class, "mDownloadManager", null);
        // The server starts before the session and profile writes, so the token lands on the
        // server this test uses and the app already points at its base URL.
        SchoolServer server = TestServer.start();
        // Maps TOKEN to user id 1, the seeded student, on the server side.
        server.sessions.put(TOKEN, 1);
        UserProfile.getInstance().setAppToken(TOKEN);
        UserProfile.getInstance().setUserId(1);
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds, each a 50 ms real sleep plus 50 ms of looper time, so about 10
        // s of wall time and 10 s of app time. The real sleep gives background threads (network,
        // downloads) time to post their results before the looper runs them.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
        }
        // Checks once more after the loop, so a condition that became true on the last idle still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A course's task list as the catalog screen gets it (and hands it to the video screen). */
    public static ZTCourseCatelogBean catalogue(SchoolServer server, String courseId) throws Exception {
        // Makes the catalog screen's request synchronously on the test thread, so the bean is
        // ready before the caller goes on.
        Request request = new Request.Builder().url(server.baseUrl() + "/api_v1/course/" + courseId + "/tasks?token=" + TOKEN).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), ZTCourseCatelogBean.class);
        }
    }

    /** Queues a task's download the way the download screens do (its course/task answer to the manager). */
    public static void download(SchoolServer server, String taskId) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "/api_v1/course/task/" + taskId + "?token=" + TOKEN).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ZTCourseStudyBean task = new Gson().fromJson(response.body().string(), ZTCourseStudyBean.class);
            // The object returned by ZTCourseStudyDownloadBean.fork for the task's data goes to
            // downloadAction on the app-wide manager, the entry the download screens use.
            DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication()).downloadAction(ZTCourseStudyDownloadBean.fork(task.getData()));
        }
    }

    /** Tells the player device how long a task's media plays. */
    public static void mediaLasts(SchoolServer server, String file, long millis) {
        // Keyed by the full media URL including the base URL, so it must match exactly what the
        // player opens; for example, mediaLasts(server, "task-201.wav", 240_000) makes that track
        // report 240 s.
        ShadowMediaMetadataRetriever.addMetadata(server.baseUrl() + "/media/" + file,
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    /** Drags a pull-to-refresh layout down as a finger would, far enough to refresh. */
    public static void pullDown(View refresh) {
        // All events share one timestamp, so the layout sees only distance travelled.
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 30 px steps from y=30 to y=990 (33 moves), so the layout sees a steady drag
        // instead of a jump; the finger lifts at y=1000.
        for (int y = 30; y <= 1000; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    /** The item view at an adapter position of a list, scrolled to if needed; null when there is none. */
    public static View item(RecyclerView list, int position) {
        // A holder exists only for rows that are laid out; scrolling plus 50 ms of looper time
        // lays the row out before the second lookup.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The result is still null when the position lies beyond the adapter's items or layout has
        // not yet reached it.
        return holder == null ? null : holder.itemView;
    }

    /** Lets in-flight work finish when nothing on screen tells that it has. */
    public static void settle() throws InterruptedException {
        // Ten fixed rounds with no condition: 500 ms of real sleep for background threads and 500
        // ms of looper time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
        }
    }
}
