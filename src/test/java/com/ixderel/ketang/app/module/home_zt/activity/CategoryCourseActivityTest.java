/*
 * Robolectric tests for CategoryCourseActivity opened on every category, that is, with an empty
 * CATEGORYID. They check its sort menu, its category filter of up to three levels and its empty
 * view. setUp starts a signed-in server, builds the screen and waits until the drop-down container
 * holds two panels and the course list shows a first page of ten, so every test starts from that
 * state. Child 0 of the container is the sort panel and child 1 is the category panel with its
 * columns. The helpers read the titles of the visible rows and click one item in a given column of
 * the category panel.
 */
package com.ixderel.ketang.app.module.home_zt.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.ixderel.ketang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryCourseActivityTest {

    private SchoolServer server;
    private CategoryCourseActivity screen;
    private RecyclerView courses;
    /**
     * The container of drop-down panels: index 0 is opened by ll_new (sorting) and index 1 by
     * ll_all (categories).
     */
    private ViewGroup panels;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // 全部课程 on the course home: a category id that is empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryCourseActivity.class).putExtra("CATEGORYID", "");
        screen = Robolectric.buildActivity(CategoryCourseActivity.class, intent).setup().get();
        courses = screen.findViewById(R.id.rv_course);
        panels = screen.findViewById(R.id.container);
        waitUntil(() -> panels.getChildCount() == 2 && courses.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The titles of the first rows (three fit on the screen). */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Only the first three positions are read because only those are laid out. A position with
        // no bound holder is recorded as null, so a list comparison keeps failing until that row
        // appears.
        for (int i = 0; i < Math.min(3, courses.getAdapter().getItemCount()); i++) {
            RecyclerView.ViewHolder row = courses.findViewHolderForAdapterPosition(i);
            titles.add(row == null ? null : ((TextView) row.itemView.findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void pick(int column, int position) throws Exception {
        // The column is looked up inside the category panel, which is child 1.
        RecyclerView list = panels.getChildAt(1).findViewById(column);
        // Settles before the click so the column's rows from the previous pick are bound, and
        // again after it so the click's effect is on screen: either the next column fills or the
        // list reloads with the filter.
        settle();
        item(list, position).findViewById(R.id.ll_root).performClick();
        settle();
    }

    @Test
    public void sortsNewestHottestAndRecommended() throws Exception {
        assertEquals("商务写作", titles().get(0));

        // ll_new shows only the sort panel. Choosing an option hides the whole container and
        // writes the option's label into tv_new.
        screen.findViewById(R.id.ll_new).performClick();
        assertTrue(panels.getChildAt(0).isShown());
        assertFalse(panels.getChildAt(1).isShown());
        panels.findViewById(R.id.ll_hot).performClick();
        assertFalse(panels.isShown());
        assertEquals("最热", text(R.id.tv_new));
        // Polled because the re-sorted page arrives after the click; the expected order is the
        // server's order for the hottest sort.
        waitUntil(() -> titles().equals(Arrays.asList("新员工入职培训", "企业文化与价值观", "消防安全知识")));

        screen.findViewById(R.id.ll_new).performClick();
        panels.findViewById(R.id.ll_recommend).performClick();
        assertEquals("推荐", text(R.id.tv_new));
        waitUntil(() -> titles().equals(Arrays.asList("职场沟通的艺术", "Excel 数据处理入门", "企业文化与价值观")));
    }

    @Test
    public void filtersByCategoryAtEachLevel() throws Exception {
        // Opening the category panel shows the category panel alone.
        screen.findViewById(R.id.ll_all).performClick();
        assertTrue(panels.getChildAt(1).isShown());
        // 职业技能 is open: its children in the second column; 办公软件 opens the third.
        pick(R.id.mRecycleView_drawer, 0);
        RecyclerView third = panels.getChildAt(1).findViewById(R.id.mRecycleView_item);
        // The chosen sub-category has two leaf entries. Picking the first closes the container and
        // puts that entry's name on tv_all.
        assertEquals(2, third.getAdapter().getItemCount());
        pick(R.id.mRecycleView_item, 0);
        assertFalse(panels.isShown());
        assertEquals("Excel", text(R.id.tv_all));
        waitUntil(() -> titles().equals(Arrays.asList("Excel 图表制作", "Excel 数据处理入门")));

        // A top-level category without children filters at once.
        screen.findViewById(R.id.ll_all).performClick();
        pick(R.id.mRecycleView, 2);
        assertEquals("企业文化", text(R.id.tv_all));
        waitUntil(() -> titles().equals(Arrays.asList("企业文化与价值观", "新员工入职培训")));
    }

    @Test
    public void aCategoryWithoutCoursesShowsTheEmptyView() throws Exception {
        screen.findViewById(R.id.ll_all).performClick();
        // Top-level entry 1, then the third of its children: the filter returns no courses, so
        // ll_empty is shown in place of the list.
        pick(R.id.mRecycleView, 1);
        pick(R.id.mRecycleView_drawer, 2);
        assertEquals("交通安全", text(R.id.tv_all));
        waitUntil(() -> screen.findViewById(R.id.ll_empty).isShown());
        assertFalse(courses.isShown());
    }

    @Test
    public void withoutCategoriesTheFilterButtonsOpenNothing() throws Exception {
        // The server's categories are replaced with an empty array before a new screen is built,
        // so the new screen loads no categories.
        server.data.add("categories", new JsonArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryCourseActivity.class).putExtra("CATEGORYID", "");
        // This replaces the field set in setUp. With no categories loaded, neither ll_new nor
        // ll_all makes the container visible.
        screen = Robolectric.buildActivity(CategoryCourseActivity.class, intent).setup().get();
        settle();
        screen.findViewById(R.id.ll_new).performClick();
        screen.findViewById(R.id.ll_all).performClick();
        assertFalse(screen.findViewById(R.id.container).isShown());
    }
}
