/*
 * Robolectric tests for the home fragment as shown inside HomePageActivity, run against a
 * signed-in SchoolServer. setUp waits until the section list recycle_basics has two children, then
 * looks up the category and section lists once for each test. clicked performs a click and returns
 * the next activity the application was asked to start, or null if the click started none; the
 * tests use it to check each tile's destination and extras. The tests cover what the first load
 * shows, a pull-down that picks up a course added on the server, and the default drawables used
 * when server fields are missing.
 */
package com.ixderel.ketang.app.module.home_zt.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.home.ZTCourseDetailActivity;
import com.ixderel.ketang.app.module.home_zt.activity.AllCourseActivity;
import com.ixderel.ketang.app.module.home_zt.activity.CategoryCourseActivity;
import com.ixderel.ketang.app.module.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.pullDown;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragment_ztTest {

    private SchoolServer server;
    private HomePageActivity home;
    private RecyclerView categories;
    private RecyclerView sections;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Both conditions are needed, because recycle_basics is looked up on the activity and may
        // not exist until the fragment's view is in place.
        waitUntil(() -> home.findViewById(R.id.recycle_basics) != null
                && ((RecyclerView) home.findViewById(R.id.recycle_basics)).getChildCount() == 2);
        categories = home.findViewById(R.id.recycle_type);
        sections = home.findViewById(R.id.recycle_basics);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent clicked(View view) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // one click started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsSiteBannerCategoriesAndSectionsAndOpensThem() {
        assertEquals("知行课堂", text(home.getWindow().getDecorView(), R.id.action_title));
        View banner = home.findViewById(R.id.banner);
        assertTrue(banner.isShown());
        // Child 0 of the banner holds the pages. Page 0 carries a course action and page 1 carries
        // a web link.
        ViewGroup pages = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        Intent course = clicked(pages.getChildAt(0));
        assertEquals(ZTCourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("id"));
        Intent notice = clicked(pages.getChildAt(1));
        assertEquals(WebViewActivity.class.getName(), notice.getComponent().getClassName());
        // The URL is checked in the string form of the extras, so the test does not depend on the
        // extra's key.
        assertTrue(notice.getExtras().toString().contains(server.baseUrl() + "/media/notice.html"));

        assertEquals(4, categories.getAdapter().getItemCount());
        // Tile 0 opens CategoryCourseActivity with an empty id. The other tiles open
        // AllCourseActivity with their own id and name.
        Intent all = clicked(item(categories, 0).findViewById(R.id.ll_root));
        assertEquals(CategoryCourseActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("", all.getStringExtra("CATEGORYID"));
        Intent skills = clicked(item(categories, 1).findViewById(R.id.ll_root));
        assertEquals(AllCourseActivity.class.getName(), skills.getComponent().getClassName());
        assertEquals("1", skills.getStringExtra("CATEGORYID"));
        assertEquals("职业技能", skills.getStringExtra("CATEGORYNAME"));

        // 最新课程: the four newest of twelve courses, in a grid, with "more".
        View newest = item(sections, 0);
        assertEquals("最新课程", text(newest, R.id.tv_title));
        assertTrue(newest.findViewById(R.id.tv_more).isShown());
        RecyclerView newestCourses = newest.findViewById(R.id.recycle_basics);
        assertEquals(4, newestCourses.getAdapter().getItemCount());
        assertEquals("商务写作", text(item(newestCourses, 0), R.id.text_title));
        // The grid labels a course's task count as 共1期, while the row layout below uses a bare 6期.
        assertEquals("共1期", text(item(newestCourses, 0), R.id.tv_task));

        // 职业技能: the two most popular courses of the category and its sub-categories, as rows.
        View skill = item(sections, 1);
        RecyclerView skillCourses = skill.findViewById(R.id.recycle_basics);
        assertEquals(2, skillCourses.getAdapter().getItemCount());
        View excel = item(skillCourses, 0);
        assertEquals("Excel 数据处理入门", text(excel, R.id.text_title));
        assertEquals("6期", text(excel, R.id.tv_task));
        assertEquals("128人学习", text(excel, R.id.tv_num));
        assertEquals("PPT 设计技巧", text(item(skillCourses, 1), R.id.text_title));
        // A row click opens the detail screen with the course id, and tv_more opens
        // AllCourseActivity for the section's category.
        Intent detail = clicked(excel.findViewById(R.id.ll_root));
        assertEquals(ZTCourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        Intent more = clicked(skill.findViewById(R.id.tv_more));
        assertEquals(AllCourseActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("CATEGORYID"));
        assertEquals("职业技能", more.getStringExtra("CATEGORYNAME"));
    }

    @Test
    public void pullingDownShowsACourseAddedMeanwhile() throws Exception {
        // A deep copy of course 0 with a new id and title and a createdTime of now, in epoch
        // seconds, so that it sorts as the newest course after a refresh.
        JsonObject added = server.data.getAsJsonArray("courses").get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", "13");
        added.addProperty("title", "时间管理");
        added.addProperty("createdTime", String.valueOf(System.currentTimeMillis() / 1000));
        server.data.getAsJsonArray("courses").add(added);

        pullDown(home.findViewById(R.id.refresh));
        waitUntil(() -> "时间管理".equals(text(item(item(sections, 0).findViewById(R.id.recycle_basics), 0), R.id.text_title)));
    }

    @Test
    public void aRefreshWithoutLogoIconOrBannerActionAndAnEmptySectionShowsTheDefaults() throws Exception {
        // Each removal exercises one fallback: no site logo, no icon on category 0, and no action
        // on banner page 0.
        server.data.getAsJsonObject("homeSite").remove("logo");
        server.data.getAsJsonArray("homeCategories").get(0).getAsJsonObject().remove("icon");
        server.data.getAsJsonArray("homeBanners").get(0).getAsJsonObject().remove("action");
        // 职业技能's place now shows 交通安全, which has no courses.
        JsonObject section = server.data.getAsJsonArray("homeSections").get(1).getAsJsonObject();
        section.addProperty("title", "交通安全");
        section.addProperty("categoryId", "23");

        pullDown(home.findViewById(R.id.refresh));
        waitUntil(() -> "交通安全".equals(text(item(sections, 1), R.id.tv_title)));
        // The empty section still shows its title but has no course rows.
        assertEquals(0, ((RecyclerView) item(sections, 1).findViewById(R.id.recycle_basics)).getChildCount());
        // getCreatedFromResId shows that each ImageView holds the bundled default drawable.
        assertEquals(R.drawable.ic_app_logo, shadowOf(((ImageView) home.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_home_type, shadowOf(((ImageView) item(categories, 0).findViewById(R.id.img_src)).getDrawable()).getCreatedFromResId());
        ViewGroup pages = (ViewGroup) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // A banner page without an action starts nothing, so clicked returns null.
        assertNull(clicked(pages.getChildAt(0)));
    }
}
