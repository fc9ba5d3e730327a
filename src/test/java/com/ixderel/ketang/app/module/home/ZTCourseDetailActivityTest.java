/*
 * Tests ZTCourseDetailActivity on a phone-sized Robolectric screen against a signed-in local
 * SchoolServer. open() launches it with a course id and waits until the catalog RecyclerView has
 * the expected task count and at least one laid-out row. It then selects the second tab and lets
 * pending work settle. Checks cover the header, intro HTML, each row's type and progress text, the
 * continue bar, which activity a row opens, and the lock that keeps tasks of an ordered course
 * closed until the server reports earlier ones finished.
 */
package com.ixderel.ketang.app.module.home;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home_zt.activity.ZTCouseDetailPinglunActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.pullDown;
import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone-sized screen: the course header leaves the catalog room for its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ZTCourseDetailActivityTest {

    private SchoolServer server;
    /**
     * Set by open(); every test calls open() before using screen or catalog.
     */
    private ZTCourseDetailActivity screen;
    private RecyclerView catalog;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // Granting storage and camera permissions up front lets the screen's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String courseId, int tasks) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTCourseDetailActivity.class).putExtra("id", courseId);
        screen = Robolectric.buildActivity(ZTCourseDetailActivity.class, intent).setup().get();
        // The catalog view is looked up only once it exists, because it may not be there right
        // after setup.
        waitUntil(() -> screen.findViewById(R.id.recycle) != null);
        catalog = screen.findViewById(R.id.recycle);
        // Requiring child views as well as the item count means rows have been laid out before
        // item() reads them.
        waitUntil(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() == tasks && catalog.getChildCount() > 0);
        ((TabLayout) screen.findViewById(R.id.tabs_layout)).getTabAt(1).view.performClick();
        // The tab at index 1 is selected in every test; settle() lets that switch finish first.
        settle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the application's queue, so launches from any activity count; each call consumes one
     * intent and returns null when none is left.
     */
    private Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheCourseItsIntroAndCatalogWithProgress() throws Exception {
        // Course 1 has six tasks.
        open("1", 6);
        View page = screen.getWindow().getDecorView();
        assertEquals("Excel 数据处理入门", text(page, R.id.text_title));
        assertEquals("128人学习 | 已更新6期", text(page, R.id.text_count));
        WebView intro = screen.findViewById(R.id.webview);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("帮助你用 Excel 高效处理数据"));

        assertEquals("认识工作表", text(item(catalog, 0), R.id.text_title));
        // Row text is type, duration and progress: a finished task shows 已学完, a partly watched one
        // a percentage such as 已学13%, an unstarted audio only its duration, and a 图文 task its type
        // alone.
        assertEquals("视频 | 2:05 | 已学完", text(item(catalog, 0), R.id.text_type_content));
        assertEquals("视频 | 5:00 | 已学13%", text(item(catalog, 1), R.id.text_type_content));
        assertEquals("音频 | 3:00", text(item(catalog, 2), R.id.text_type_content));
        assertEquals("图文", text(item(catalog, 3), R.id.text_type_content));
        // For this course the continue bar is shown and names 公式与函数.
        assertTrue(screen.findViewById(R.id.ll_playing).isShown());
        assertEquals("公式与函数", text(page, R.id.text_playing_name));

        screen.findViewById(R.id.ll_pinglun).performClick();
        Intent comments = started();
        assertEquals(ZTCouseDetailPinglunActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("id"));
    }

    @Test
    public void theContinueBarAndTheRowsOpenTheirTasks() throws Exception {
        open("1", 6);
        // The continue bar opens ZTCouseVideoActivity for task 102, passing the course id and the
        // whole six-task catalog bean.
        screen.findViewById(R.id.ll_playing).performClick();
        settle();
        Intent video = started();
        assertEquals(ZTCouseVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("102", video.getStringExtra("id"));
        assertEquals("1", video.getStringExtra("courseId"));
        assertEquals(6, ((ZTCourseCatelogBean) video.getSerializableExtra("bean")).getData().size());

        // Row 3, a 图文 task, opens ZTCouseHtmlActivity with task id 104 instead.
        item(catalog, 3).performClick();
        Intent text = started();
        assertEquals(ZTCouseHtmlActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("104", text.getStringExtra("id"));
    }

    @Test
    public void inALockedCourseLaterTasksWaitForTheEarlierOnes() throws Exception {
        // 消防安全知识 is learnt in order and not started yet: no continue bar.
        open("3", 3);
        assertFalse(screen.findViewById(R.id.ll_playing).isShown());
        ImageView lock = item(catalog, 1).findViewById(R.id.img_type_right);
        // The lock is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_lesson_lock_zt, shadowOf(lock.getDrawable()).getCreatedFromResId());
        item(catalog, 1).performClick();
        assertEquals("暂未解锁", ShadowToast.getTextOfLatestToast());
        // A locked row only shows a toast; a null from started() proves nothing was launched.
        assertNull(started());

        // Finishing the first task on the server opens the second one.
        server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks")
                .add("301", JsonParser.parseString("{\"status\":\"finish\",\"watchTime\":\"180\",\"learnedTime\":\"180\"}"));
        // pullDown reloads the catalog, which now reads the progress edited in place above.
        pullDown(screen.findViewById(R.id.refresh));
        // item() may return null while the list rebuilds; row 1 counts as unlocked once its lock
        // image is GONE.
        waitUntil(() -> item(catalog, 1) != null && item(catalog, 1).findViewById(R.id.img_type_right).getVisibility() == View.GONE);
        item(catalog, 1).performClick();
        settle();
        // The unlocked row opens task 302.
        assertEquals("302", started().getStringExtra("id"));
    }
}
