/*
 * Drives the course detail screen against SchoolServer in four cases: joining a free course, a
 * join the server refuses, a sequential course that locks lessons, and a paid course that hands
 * off to the buy screen. The last case also checks that the ranking highlights the signed-in user.
 * open builds the intent with the ID and UID extras and waits for the lesson count. list, row and
 * icon find the catalogue or ranking list inside the pager's fragments, bring a row into layout
 * and report which drawable an icon came from. member reads lessonMembers straight from the
 * server, so joins are checked on the server and not only in the UI.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.crashes;
import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {

    private SchoolServer server;
    /**
     * The most recently opened screen. list() and the colour lookup read it, so open() must run
     * first; the last test reopens it for a second course.
     */
    private LessonDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As BaseActionHelper opens it for ixderel://get_lesson_details?id=&uid=. */
    private View open(String id, String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonDetailActivity.class)
                .putExtra(LessonDetailActivity.ID, id).putExtra(LessonDetailActivity.UID, uid);
        detail = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The lesson count is filled only once the details arrive, so a non-empty count is the
        // signal that the page has loaded.
        assertTrue(until(() -> !text(screen, R.id.text_lesson_count).isEmpty()));
        assertTrue(loaded());
        return screen;
    }

    /**
     * Searches the fragments of the current detail screen. It throws an AssertionError naming the
     * page instead of returning null, so a missing tab fails with a clear message.
     */
    private RecyclerView list(Class<? extends Fragment> page) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.recycle);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private View row(RecyclerView list, int position) {
        // RecyclerView lays out only rows on screen. Scrolling and then idling the main looper
        // lets layout run, so that findViewByPosition returns a view for far positions such as 9
        // rather than null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private int icon(View row) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, which the
        // tests compare with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    private boolean member(int user, int course) {
        for (JsonElement m : server.data.getAsJsonArray("lessonMembers")) {
            if (m.getAsJsonObject().get("userId").getAsInt() == user && m.getAsJsonObject().get("courseId").getAsInt() == course) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFreeCourseIsJoinedFromItsPageAndTheCatalogueOpens() {
        signIn(server, 3, "13900000003");
        View screen = open("1", "c-kana-101");
        assertEquals("日语五十音图入门", text(screen, R.id.text_name));
        assertEquals("免费", text(screen, R.id.text_money));
        assertEquals(View.GONE, screen.findViewById(R.id.discount_price).getVisibility());
        assertEquals("7课时", text(screen, R.id.text_lesson_count));
        assertEquals("2学员", text(screen, R.id.text_student_count));
        RecyclerView catalogue = list(LessonCatelogFragment.class);
        assertEquals("第一章：平假名", text(row(catalogue, 0), R.id.text_title));
        // Catalogue positions mix chapter headers and lessons: row 0 is the chapter title, row 2
        // is the first lesson and row 9 is the exam.
        assertEquals("1.あ行的发音", text(row(catalogue, 2), R.id.text_name));
        assertEquals("视频", text(row(catalogue, 2), R.id.text_type));
        assertEquals("考试", text(row(catalogue, 9), R.id.text_type));

        screen.findViewById(R.id.text_buy).performClick();
        assertTrue(until(() -> screen.findViewById(R.id.text_buy).getVisibility() == View.GONE));
        assertEquals("加入成功!", ShadowToast.getTextOfLatestToast());
        // A successful join switches the pager to page 1. The refused join in the next test leaves
        // it on 0.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager_infos)).getCurrentItem());
        assertTrue(member(3, 1));

        row(catalogue, 3).performClick();
        Intent lesson = started(LessonPlayActivity.class);
        // Row 3 opens lesson 102 with isJoinStatus true, because the user has now joined.
        assertEquals(102, ((LessonDetailInfo.LessonsTreeBean) lesson.getSerializableExtra("bean")).getId());
        assertTrue(lesson.getBooleanExtra("isJoinStatus", false));
    }

    @Test
    public void aJoinTheServerRefusesShowsItsMessageAndKeepsTheJoinButton() {
        signIn(server, 3, "13900000003");
        View screen = open("4", "c-travel-100");
        // A membership row is added directly to the server data after the page has loaded. The
        // page still offers the join button, but the server then refuses the join with its
        // message.
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("userId", 3);
        elsewhere.addProperty("courseId", 4);
        elsewhere.addProperty("joinedTime", "2020-03-13 08:00:00");
        server.data.getAsJsonArray("lessonMembers").add(elsewhere);

        screen.findViewById(R.id.text_buy).performClick();
        assertTrue(until(() -> "您已加入该课程".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(loaded());
        // crashes() renders as "[]" only when nothing was recorded, so the refusal must not throw.
        assertEquals("[]", crashes().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_buy).getVisibility());
        assertEquals(0, ((ViewPager) screen.findViewById(R.id.pager_infos)).getCurrentItem());
    }

    @Test
    public void aSequentialCourseLocksLessonsUntilThePreviousOneIsDone() {
        signIn(server, 2, "13800000002");
        View screen = open("2", "c-n5-grammar");
        assertEquals(View.GONE, screen.findViewById(R.id.text_buy).getVisibility());
        RecyclerView catalogue = list(LessonCatelogFragment.class);
        // For user 2: row 1 shows the completed icon, row 2 has no status icon and is playable,
        // row 3 is not yet published, and row 4 shows the clock and is locked.
        assertEquals(R.drawable.ic_lesson_complete, icon(row(catalogue, 1)));
        assertEquals(View.GONE, row(catalogue, 2).findViewById(R.id.img_status).getVisibility());
        assertEquals("即将发布", text(row(catalogue, 3), R.id.text_status));
        assertEquals(R.drawable.ic_lesson_clock, icon(row(catalogue, 4)));

        // Tapping the locked or unpublished rows only shows a toast; only row 2 starts the player.
        row(catalogue, 4).performClick();
        assertEquals("请完成上一节课时", ShadowToast.getTextOfLatestToast());
        row(catalogue, 3).performClick();
        assertEquals("即将发布!", ShadowToast.getTextOfLatestToast());
        row(catalogue, 2).performClick();
        assertEquals(202, ((LessonDetailInfo.LessonsTreeBean) started(LessonPlayActivity.class).getSerializableExtra("bean")).getId());
    }

    @Test
    public void aPaidCourseOffersTheBuyScreenAndTheRankingHighlightsMe() {
        signIn(server, 1, "13800000000");
        View screen = open("2", "c-n5-grammar");
        assertEquals("¥199.00", text(screen, R.id.text_money));
        assertEquals("¥299.00", text(screen, R.id.discount_price));
        RecyclerView catalogue = list(LessonCatelogFragment.class);
        // Before joining, a lesson tap is refused with a toast rather than opening the player.
        row(catalogue, 2).performClick();
        assertEquals("请先加入课程!", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.text_buy).performClick();
        Intent buy = started(LessonBuyActivity.class);
        assertEquals("2", buy.getStringExtra("id"));
        assertEquals("日语N5语法精讲", ((LessonDetailInfo) buy.getSerializableExtra("info")).getName());

        // The first screen is finished so that detail and list() refer to the course 1 screen
        // opened next.
        detail.finish();
        open("1", "c-kana-101");
        RecyclerView ranking = list(LessonIntegralFragment.class);
        // The ranking loads on its own request, so the test waits until its adapter holds both
        // entries.
        assertTrue(until(() -> ranking.getAdapter() != null && ranking.getAdapter().getItemCount() == 2));
        View first = row(ranking, 0);
        assertEquals("张晓明", text(first, R.id.text_name));
        assertEquals("1", text(first, R.id.text_rank));
        // The first row's background equals bg_blue, which is how the signed-in user's row is
        // marked.
        assertEquals(detail.getResources().getColor(R.color.bg_blue), ((ColorDrawable) first.findViewById(R.id.ll_parent).getBackground()).getColor());
        assertEquals("李娜", text(row(ranking, 1), R.id.text_name));
    }
}
