/*
 * Robolectric test of the wrong-answer book, run against a local SchoolServer with user 1 signed
 * in. It opens the book and checks the count two ways: in the screen title and in the
 * RefreshErrorCountEvent posts. It then follows the first entry into its detail screen and deletes
 * it there. Afterwards it checks that the server's bookmark array, the book's title and the latest
 * count event all show one entry left.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.RefreshErrorCountEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorAnswerActivityTest {

    private SchoolServer server;
    /**
     * Every count carried by a RefreshErrorCountEvent, in arrival order. The test reads the first
     * entry for the initial load and the last entry for the state after deletion.
     */
    private final List<Integer> counts = new ArrayList<>();

    @Subscribe
    public void onCount(RefreshErrorCountEvent event) {
        counts.add(event.getCount());
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn(server, 1, "13800000000");
        // Registration happens before the activity is built, so the count event from the first
        // load is already caught. tearDown unregisters because the default bus would otherwise
        // keep delivering to this finished test instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void theBookListsMyWrongQuizzesAndOneIsReviewedAndDeleted() {
        ErrorAnswerActivity book = Robolectric.buildActivity(ErrorAnswerActivity.class).setup().get();
        View screen = book.getWindow().getDecorView();
        // The title only carries the count after the list has come back from the server, so it is
        // polled rather than read once.
        assertTrue(until(() -> "我的错题本(2)".equals(text(screen, R.id.action_title))));
        assertEquals(2, (int) counts.get(0));
        RecyclerView list = screen.findViewById(R.id.recycle);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("1.[多选题]下列属于あ行的假名有？", text(first, R.id.text_title));

        first.performClick();
        // started returns the intent the tapped row launched; its position extra of 0 matches the
        // first row.
        Intent detailIntent = started(ErrorAnswerDetailActivity.class);
        assertEquals(0, detailIntent.getIntExtra("position", -1));
        // The detail screen is built from that same intent, so it sees exactly the extras the book
        // passed.
        ErrorAnswerDetailActivity detail = Robolectric.buildActivity(ErrorAnswerDetailActivity.class, detailIntent).setup().get();
        View page = detail.getWindow().getDecorView();
        assertEquals("最后一次答错于 2020-03-05 20:10:00", text(page, R.id.text_time));
        assertEquals("A C ", text(page, R.id.text_right));
        assertEquals("あ行包括あいうえお，か、さ分别属于か行和さ行。", text(page, R.id.text_analysis));

        page.findViewById(R.id.img_delete).performClick();
        assertTrue(until(detail::isFinishing));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // After the delete, the server's lessonBookmarks array holds a single entry, matching the
        // one quiz the book still lists.
        assertEquals(1, server.data.getAsJsonArray("lessonBookmarks").size());
        // The book screen is still open underneath the finished detail screen and refreshes its
        // own title, which takes time and is awaited.
        assertTrue(until(() -> "我的错题本(1)".equals(text(screen, R.id.action_title))));
        assertEquals(1, (int) counts.get(counts.size() - 1));
    }
}
