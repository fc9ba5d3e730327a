/*
 * Tests the screen that picks which tasks of a course to download. setUp opens it for course id
 * "1" and waits for its list to load. Tests select rows by adapter position and press tv_down,
 * then wait on DownloadManager until each chosen task is COMPLATE. They then check the files
 * written on disk and the row labels after a refresh. Each test starts and stops its own signed-in
 * server.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.utils.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.pullDown;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZTDownloadChooseActivityTest {

    private SchoolServer server;
    private ZTDownloadChooseActivity screen;
    /**
     * The course's downloadable tasks; rows are addressed by adapter position through item().
     */
    private RecyclerView tasks;
    private DownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // The catalog's download link passes the course id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTDownloadChooseActivity.class).putExtra("id", "1");
        // The course id reaches the screen as the "id" extra; without it the screen has no course
        // to list.
        screen = Robolectric.buildActivity(ZTDownloadChooseActivity.class, intent).setup().get();
        tasks = screen.findViewById(R.id.recycle);
        // Waits for an adapter and at least one laid-out row, so tests can click rows right away.
        waitUntil(() -> tasks.getAdapter() != null && tasks.getChildCount() > 0);
        // Used only to observe download state and files, never to start downloads.
        downloads = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenVideoAndAudioAreDownloadedWithTheirCourse() throws Exception {
        // Only video and audio tasks can be downloaded.
        assertEquals(4, tasks.getAdapter().getItemCount());
        // Of the four rows, 0 and 1 are videos 101 and 102, 2 is the audio 103 and 3 is a fourth
        // task; each click toggles a row, and tv_num counts the selection.
        assertEquals("函数使用小贴士", text(item(tasks, 2), R.id.text_title));
        item(tasks, 0).performClick();
        item(tasks, 1).performClick();
        assertEquals("已选中2条", text(screen.getWindow().getDecorView(), R.id.tv_num));
        screen.findViewById(R.id.tv_down).performClick();
        waitUntil(() -> downloads.getDownloadVideosState("101") == DownloadManager.COMPLATE
                && downloads.getDownloadVideosState("102") == DownloadManager.COMPLATE);
        // Then the audio on its own.
        item(tasks, 2).performClick();
        // Earlier selections survive the download, so adding the audio makes three selected, not
        // one.
        assertEquals("已选中3条", text(screen.getWindow().getDecorView(), R.id.tv_num));
        screen.findViewById(R.id.tv_down).performClick();
        waitUntil(() -> downloads.getDownloadVideosState("103") == DownloadManager.COMPLATE);

        // The video: a local playlist over four segments fetched from the server.
        File playlist = new File(Uri.parse(downloads.getLocalVideoFilePath("101")).getPath());
        List<String> segments = new ArrayList<>();
        for (String line : Files.readAllLines(playlist.toPath(), StandardCharsets.UTF_8)) {
            // Blank lines and #-tags are skipped; every other playlist line is a local segment
            // path, and each file must hold 4 × 188 = 752 bytes.
            if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(line);
                assertEquals(4 * 188, new File(line).length());
            }
        }
        assertEquals(4, segments.size());
        // The audio: the file itself.
        byte[] audio = Files.readAllBytes(new File(Uri.parse(downloads.getLocalAudioFilePath("103")).getPath()).toPath());
        // The saved audio must begin with the four ASCII bytes "RIFF" as served, not a playlist or
        // error body.
        assertEquals("RIFF", new String(audio, 0, 4, StandardCharsets.US_ASCII));
        // Downloading records the task's course too, under its title.
        assertEquals("Excel 数据处理入门", downloads.getDownloadCourseList().get(0).getTitle());

        // Pull-to-refresh reloads the rows so the 已下载 labels reflect finished downloads; row 3,
        // never downloaded, has an empty label.
        pullDown(screen.findViewById(R.id.refresh));
        waitUntil(() -> "已下载".equals(text(item(tasks, 2), R.id.text_type_downloadlabel)));
        assertEquals("已下载", text(item(tasks, 0), R.id.text_type_downloadlabel));
        assertEquals("", text(item(tasks, 3), R.id.text_type_downloadlabel));
        // Tapping a downloaded row does not select it; it shows a toast instead.
        item(tasks, 0).performClick();
        assertEquals("下载任务已经存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoAndAnAudioChosenTogetherAreBothDownloaded() throws Exception {
        // Slow media keeps whichever starts first running while the other one is queued.
        server.data.addProperty("mediaDelayMs", 200);
        // Video 0 and audio 2 are chosen in one press, so one must queue behind the other while
        // the 200 ms media delay keeps the first running; both must still complete.
        item(tasks, 0).performClick();
        item(tasks, 2).performClick();
        screen.findViewById(R.id.tv_down).performClick();
        waitUntil(() -> downloads.getDownloadVideosState("101") == DownloadManager.COMPLATE
                && downloads.getDownloadVideosState("103") == DownloadManager.COMPLATE);
    }

    @Test
    public void selectAllTogglesAndNothingChosenDownloadsNothing() {
        // With nothing selected, download only shows a toast.
        screen.findViewById(R.id.tv_down).performClick();
        assertEquals("请选择至少一个文件进行下载", ShadowToast.getTextOfLatestToast());
        // Select-all picks all four rows, and a second press clears them. Nothing is queued
        // because download was never pressed with a selection.
        screen.findViewById(R.id.iv_all).performClick();
        assertEquals("已选中4条", text(screen.getWindow().getDecorView(), R.id.tv_num));
        screen.findViewById(R.id.iv_all).performClick();
        assertEquals("已选中0条", text(screen.getWindow().getDecorView(), R.id.tv_num));
        assertTrue(downloads.getDownloadingTaskList().isEmpty());
    }

    @Test
    public void selectAllLeavesOutALockedTask() throws Exception {
        // 消防安全知识 opens its tasks in order: the second video waits for the first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTDownloadChooseActivity.class).putExtra("id", "3");
        // Course "3" lists two videos, and the second is locked until the first is done.
        ZTDownloadChooseActivity inOrder = Robolectric.buildActivity(ZTDownloadChooseActivity.class, intent).setup().get();
        RecyclerView list = inOrder.findViewById(R.id.recycle);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        inOrder.findViewById(R.id.iv_all).performClick();
        // Select-all skips the locked row, so the count is 1, not 2.
        assertEquals("已选中1条", text(inOrder.getWindow().getDecorView(), R.id.tv_num));
    }
}
