/*
 * Tests for the exam result screen, run against a test server on which token-1 is a session for
 * user 1. The screen opens with an exam record id. It is checked for score, right and wrong
 * counts, rank and the marks beside each question's options. A record owned by another user must
 * be refused. The tall window qualifier gives the nested lists room to lay out every row that
 * getChildAt reads.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZTExamResultActivityTest {

    private SchoolServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        // Maps the token to user 1 on the server; storing it in UserProfile makes the app send it.
        server.sessions.put("token-1", 1);
        UserProfile.getInstance().setAppToken("token-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The mark beside an option: 0 none, else the drawable's resource. */
    private static int mark(View option) {
        ImageView mark = option.findViewById(R.id.img_result);
        // A hidden mark reads 0 whatever drawable it holds; a visible one reads the resource it
        // was created from.
        return mark.getVisibility() != View.VISIBLE ? 0 : shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void resultShowsScoreRankAndEachAnswerAgainstTheRightOne() throws Exception {
        ZTExamResultActivity result = Robolectric.buildActivity(ZTExamResultActivity.class, new Intent().putExtra("id", "5")).setup().get();
        RecyclerView items = result.findViewById(R.id.recycle);
        // until() returns whether the condition came true, so the wait itself is asserted.
        assertTrue(until(() -> items.getChildCount() == 2));
        View screen = result.getWindow().getDecorView();
        // Record 5: 50 of 100 points, with one question right and one wrong.
        assertEquals("50", text(screen, R.id.text_score));
        assertEquals("满分：100.0分", text(screen, R.id.text_zong));
        assertEquals("正确：1题", text(screen, R.id.text_right));
        assertEquals("错误：1题", text(screen, R.id.text_error));
        // One classmate scored higher; the one with the same score does not rank above me.
        assertEquals("恭喜你！获得第2名！", text(screen, R.id.text_content));

        RecyclerView right = items.getChildAt(0).findViewById(R.id.recycle);
        assertEquals("1.[单选]求和函数是？", text(items.getChildAt(0), R.id.text_title));
        // On the single choice answered right, the chosen option bears the right mark and the
        // other option bears none.
        assertEquals(R.drawable.ic_exam_right_zt, mark(right.getChildAt(0)));
        assertEquals(0, mark(right.getChildAt(1)));
        // A multiple choice half answered: my option and the one I missed are both marked right.
        RecyclerView wrong = items.getChildAt(1).findViewById(R.id.recycle);
        // The question number, type tag and text come together in the title, e.g. "2.[多选]".
        assertEquals("2.[多选]数据透视表可以？", text(items.getChildAt(1), R.id.text_title));
        assertEquals("A. 分类汇总", text(wrong.getChildAt(0), R.id.text_content));
        assertEquals(R.drawable.ic_exam_right_zt, mark(wrong.getChildAt(0)));
        assertEquals(R.drawable.ic_exam_right_zt, mark(wrong.getChildAt(1)));
        // The third option, neither chosen nor correct, is unmarked.
        assertEquals(0, mark(wrong.getChildAt(2)));
    }

    @Test
    public void anotherStudentsResultIsRefused() throws Exception {
        ZTExamResultActivity result = Robolectric.buildActivity(ZTExamResultActivity.class, new Intent().putExtra("id", "6")).setup().get();
        // Record 6 belongs to another user: the screen shows the server's refusal as a toast and
        // fills neither the list nor the score.
        assertTrue(until(() -> "考试记录不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, ((RecyclerView) result.findViewById(R.id.recycle)).getChildCount());
        assertEquals("", text(result.getWindow().getDecorView(), R.id.text_score));
    }
}
