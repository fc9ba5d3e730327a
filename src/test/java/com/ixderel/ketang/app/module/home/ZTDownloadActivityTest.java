/*
 * Robolectric tests of the downloads screen, run against a local test server that setUp starts
 * with a signed-in session. Each test first records downloads through the server helper and waits
 * on DownloadManager state. It then builds ZTDownloadActivity and inspects its two fragment lists:
 * the cached courses in ZTCDownloadFragment and the in-progress tasks in ZTDownloadingFragment.
 * The DownloadManager comes from the application, so records made before open() are what the
 * screen lists. Calling open() again builds a fresh screen over the same records.
 */
package com.ixderel.ketang.app.module.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.utils.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.download;
import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTDownloadActivityTest {

    private SchoolServer server;
    private DownloadManager downloads;
    /**
     * Set by open() and replaced on each call; list() and row() search this screen's fragments.
     */
    private ZTDownloadActivity screen;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // Assertions about files, states and records go through this manager as well as through
        // the views, so a view that looks right over wrong stored data still fails.
        downloads = DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Each test gets its own server, so stopping it here keeps one test's delays and data from
        // reaching the next.
        server.stop();
    }

    private void open() {
        // setup() drives the activity through create, start and resume, so its fragments are
        // attached when list() runs.
        screen = Robolectric.buildActivity(ZTDownloadActivity.class).setup().get();
    }

    /**
     * Returns the recycle list of the first attached fragment of the given class, or null when no
     * fragment of that class is attached yet.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycle);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The 下载中 row of a task. */
    private View row(RecyclerView list, String title) {
        // Walks adapter positions rather than laid-out children; a position for which item() gives
        // no view is skipped, and null means no row carries the title.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = item(list, i);
            if (row != null && title.equals(text(row, R.id.text_title))) {
                return row;
            }
        }
        return null;
    }

    private boolean downloading(View row) {
        // The shadow reports which resource the icon's drawable was created from, so a row counts
        // as downloading only while it shows ic_download_stop_zt; any other icon, paused or
        // stopped, reads as false.
        return shadowOf(((ImageView) row.findViewById(R.id.img_download)).getDrawable()).getCreatedFromResId() == R.drawable.ic_download_stop_zt;
    }

    @Test
    public void downloadedCoursesShowWhatIsCachedOpenAndDelete() throws Exception {
        // One after the other: DownloadManager's one-at-a-time guard misses a running audio download.
        for (String task : new String[]{"101", "103", "401"}) {
            download(server, task);
            // Waiting for COMPLATE before starting the next task keeps only one media download
            // running at a time.
            waitUntil(() -> downloads.getDownloadVideosState(task) == DownloadManager.COMPLATE);
        }
        open();
        RecyclerView courses = list(ZTCDownloadFragment.class);
        // Three tasks give two course rows: 101 and 103 share the Excel course, which shows 2 of
        // its 6 tasks cached, and 401 belongs to 安全用电常识.
        waitUntil(() -> courses.getChildCount() == 2);
        // Row order is not asserted, so the Excel row is picked by its title prefix.
        View excel = text(item(courses, 0), R.id.text_title).startsWith("Excel") ? item(courses, 0) : item(courses, 1);
        assertEquals("已缓存 2/6", text(excel, R.id.text_content));

        // Clicking the row's content opens the course's task list, passing course id "1" and its
        // title as extras.
        excel.findViewById(R.id.ll_download_content).performClick();
        Intent tasks = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZTDownloadTaskListActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("1", tasks.getStringExtra("id"));
        assertEquals("Excel 数据处理入门", tasks.getStringExtra("title"));

        // Delete asks for confirmation first; only the positive button removes the course.
        excel.findViewById(R.id.iv_download_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> courses.getAdapter().getItemCount() == 1);
        assertEquals("安全用电常识", text(item(courses, 0), R.id.text_title));
        // Deleting a course clears the local paths of both its video and its audio, which then
        // read as empty strings.
        assertEquals("", downloads.getLocalVideoFilePath("101"));
        assertEquals("", downloads.getLocalAudioFilePath("103"));
    }

    @Test
    public void aCourseDeletedWhileItsAudioIsOnItsWayStaysDeleted() throws Exception {
        // A slow network: the audio answers after 2 s.
        server.data.addProperty("mediaDelayMs", 2000);
        // The 2000 ms media delay leaves the audio still in flight when the course is deleted.
        download(server, "103");
        // This waits only until the course is recorded, not until it completes, so the delete
        // races the download.
        waitUntil(() -> !downloads.getDownloadCourseList().isEmpty());
        open();
        RecyclerView courses = list(ZTCDownloadFragment.class);
        waitUntil(() -> courses.getChildCount() == 1);
        item(courses, 0).findViewById(R.id.iv_download_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> courses.getAdapter().getItemCount() == 0);
        // The audio arrives after the delete; its progress finds no record and stores none.
        Thread.sleep(2500);
        settle();
        // After the late audio arrives, the task must still have no record, so a finishing
        // download does not recreate a deleted one.
        assertNull(downloads.getDownloadTaskListByTaskId("103"));
    }

    @Test
    public void downloadsInProgressPauseResumeStopAndClear() throws Exception {
        // A slow network: each segment takes 400 ms.
        server.data.addProperty("mediaDelayMs", 400);
        // Two tasks are queued: 102 starts first, and 106 waits at 0% behind it.
        download(server, "102");
        download(server, "106");
        // Switching to the second tab attaches the downloading fragment, which list() needs in
        // order to find it.
        open();
        ((TabLayout) screen.findViewById(R.id.tabs_layout)).getTabAt(1).view.performClick();
        RecyclerView pending = list(ZTDownloadingFragment.class);
        // Progress above 0% proves segments are arriving. At 400 ms each, this also leaves time to
        // pause before 102 finishes.
        waitUntil(() -> row(pending, "公式与函数") != null && !"0%".equals(text(row(pending, "公式与函数"), R.id.text_size)));
        assertTrue(downloading(row(pending, "公式与函数")));
        assertEquals("0%", text(row(pending, "数据透视表"), R.id.text_size));

        // Clicking a running row pauses it. The icon changes at once, and over 1000 ms, more than
        // two 400 ms segments, the shown percentage must not move.
        row(pending, "公式与函数").performClick();
        assertFalse(downloading(row(pending, "公式与函数")));
        String paused = text(row(pending, "公式与函数"), R.id.text_size);
        Thread.sleep(1000);
        settle();
        assertEquals(paused, text(row(pending, "公式与函数"), R.id.text_size));

        // Resumed, it finishes and leaves the list; the next one starts.
        row(pending, "公式与函数").performClick();
        // Clicking again resumes it; completion removes it from the pending list and the queued
        // 106 takes over as the running row.
        waitUntil(() -> downloads.getDownloadVideosState("102") == DownloadManager.COMPLATE);
        waitUntil(() -> pending.getAdapter().getItemCount() == 1 && downloading(row(pending, "数据透视表")));

        // Stop halts the running task without removing it; clear then empties both the list and
        // DownloadManager's downloading records.
        screen.findViewById(R.id.tv_download_stop).performClick();
        assertFalse(downloading(row(pending, "数据透视表")));
        screen.findViewById(R.id.tv_download_clear).performClick();
        settle();
        assertEquals(0, pending.getAdapter().getItemCount());
        assertTrue(downloads.getDownloadingTaskList().isEmpty());
        // The finished one stays downloaded, with its file; the cleared one is gone.
        open();
        RecyclerView courses = list(ZTCDownloadFragment.class);
        waitUntil(() -> courses.getChildCount() == 1);
        assertEquals("已缓存 1/6", text(item(courses, 0), R.id.text_content));
        assertTrue(downloads.getLocalVideoFilePath("102").startsWith("file://"));
        assertEquals(null, downloads.getDownloadTaskListByTaskId("106"));
    }
}
