/*
 * Offline playback of downloaded tasks. setUp downloads video 101 and audio 103 of course 1, waits
 * for both to complete, then stops the server, so any playback that works must be reading local
 * files. The task-list screen opens with the course's id and title extras. Each test clicks a row
 * and builds the activity that the click started from the recorded intent. It then compares the
 * player's source with DownloadManager's local path.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.control.PlayerControlActivity;
import com.ixderel.ketang.app.module.control.PlayerControlManager;
import com.ixderel.ketang.app.utils.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.download;
import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline study: the downloads of a course, played with the server gone. */
@RunWith(RobolectricTestRunner.class)
public class ZTDownloadTaskListActivityTest {

    private DownloadManager downloads;
    private ZTDownloadTaskListActivity screen;
    private RecyclerView tasks;

    @Before
    public void setUp() throws Exception {
        // Kept local rather than as a field because it is stopped within setUp and no tearDown
        // needs it.
        SchoolServer server = startSignedIn();
        downloads = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
        for (String task : new String[]{"101", "103"}) {
            download(server, task);
            waitUntil(() -> downloads.getDownloadVideosState(task) == DownloadManager.COMPLATE);
        }
        // Stopped before the screen is built, so every request the screen or player makes
        // afterwards has no server.
        server.stop();
        // The 已下载 list passes the course's id and title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTDownloadTaskListActivity.class)
                .putExtra("id", "1").putExtra("title", "Excel 数据处理入门");
        // The screen needs both the "id" and "title" extras; the title is what
        // tv_download_course_label shows.
        screen = Robolectric.buildActivity(ZTDownloadTaskListActivity.class, intent).setup().get();
        tasks = screen.findViewById(R.id.recycle);
        // Two rows, one per downloaded task.
        waitUntil(() -> tasks.getChildCount() == 2);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View row(String title) {
        // Assumes exactly two rows in either order: row 0 if its title matches, otherwise row 1.
        return title.equals(text(item(tasks, 0), R.id.text_title)) ? item(tasks, 0) : item(tasks, 1);
    }

    private static String source(AliPlayer player) {
        // Throws ClassCastException if the player was given a source other than a UrlSource.
        return ((UrlSource) player.getDataSource()).getUri();
    }

    @Test
    public void aDownloadedVideoPlaysFromItsLocalPlaylist() throws Exception {
        assertEquals("Excel 数据处理入门", text(screen.getWindow().getDecorView(), R.id.tv_download_course_label));
        View video = row("认识工作表");
        assertEquals("已下载", text(video, R.id.text_type_downloadlabel));
        video.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZTCouseCacheVideoActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started activities, so the player is built from the captured
        // intent.
        ZTCouseCacheVideoActivity player = Robolectric.buildActivity(ZTCouseCacheVideoActivity.class, started).setup().get();
        // The time label is filled once the player has loaded, so checks on the source wait for
        // it.
        waitUntil(() -> !((TextView) player.findViewById(R.id.text_time)).getText().toString().isEmpty());
        // The player lives in a private field read by reflection; renaming the field breaks this
        // lookup.
        AliPlayer device = ReflectionHelpers.getField(player, "aliyunVodPlayer");
        assertEquals(downloads.getLocalVideoFilePath("101"), source(device));
        assertTrue(source(device).startsWith("file://"));
        assertTrue(device.isPlaying());
        // In offline playback the right-hand control and the download button are not shown.
        assertFalse(player.findViewById(R.id.img_control_right).isShown());
        assertFalse(player.findViewById(R.id.text_download).isShown());
    }

    @Test
    public void aDownloadedAudioPlaysFromItsLocalFile() throws Exception {
        // Clicking an audio row opens an in-screen panel (root_view) instead of starting an
        // activity; its card_voice card starts PlayerControlActivity.
        row("函数使用小贴士").performClick();
        assertTrue(screen.findViewById(R.id.root_view).isShown());
        screen.findViewById(R.id.card_voice).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerControlActivity player = Robolectric.buildActivity(PlayerControlActivity.class, started).setup().get();
        waitUntil(() -> "函数使用小贴士".contentEquals(((TextView) player.findViewById(R.id.tv_title)).getText()));
        // The audio player is held by the shared PlayerControlManager, not by the activity.
        AliPlayer device = PlayerControlManager.getManager().getAliPlayer();
        waitUntil(device::isPlaying);
        assertEquals(downloads.getLocalAudioFilePath("103"), source(device));
        // Already downloaded: no download button.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ll_download).getVisibility());
    }
}
