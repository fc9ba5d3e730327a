/*
 * Drives LessonOtherActivity under Robolectric against a local SchoolServer. It checks the
 * non-video lesson screen for three lessons of course c-kana-101: an HTML page loaded into a
 * WebView, a PDF shown as page images in a RecyclerView, and a DOC lesson that has homework. setUp
 * starts a fresh server and signs in user 1. Each test then builds the activity with the extras
 * the catalogue passes, clicks views and polls with until() for results that arrive later.
 * Outcomes are checked on screen and in the server's in-memory JSON through completed().
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.mylibrary.TranslateWebView;
import com.google.gson.JsonElement;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.lesson;
import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonOtherActivityTest {

    /**
     * Created anew in setUp and stopped in tearDown, so no test sees another test's submissions;
     * its data JsonObject is read directly to check what the app sent.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Signs in as user 1, the same id that completed(1, ...) later looks for in
        // lessonLearnings.
        signIn(server, 1, "13800000000");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the catalogue opens a joined, not yet completed HTML/PDF/DOC lesson. */
    private LessonOtherActivity open(int lessonId) throws Exception {
        // isComplete false with isJoinStatus true means a joined lesson that is not finished, so
        // the bottom button offers either completion or homework.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonOtherActivity.class)
                .putExtra("bean", lesson(server, "c-kana-101", lessonId)).putExtra("isComplete", false).putExtra("isJoinStatus", true);
        // setup() takes the activity through create, start, resume and visible, so views and
        // anything requested in onCreate already exist when it returns.
        LessonOtherActivity other = Robolectric.buildActivity(LessonOtherActivity.class, intent).setup().get();
        // A false from loaded() fails the test here, so no test body runs before this check
        // passes.
        assertTrue(loaded());
        return other;
    }

    /**
     * Returns the completed flag of the first lessonLearnings entry matching both ids, or false
     * when none matches. A missing record and an unfinished one therefore look the same:
     * completed(1, 106) is false in either case.
     */
    private boolean completed(int user, int lessonId) {
        for (JsonElement e : server.data.getAsJsonArray("lessonLearnings")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == user && e.getAsJsonObject().get("lessonId").getAsInt() == lessonId) {
                return e.getAsJsonObject().get("completed").getAsBoolean();
            }
        }
        return false;
    }

    @Test
    public void anHtmlLessonShowsItsPageAndIsCompletedFromTheButton() throws Exception {
        // Lesson 104 is the HTML lesson; its markup goes in through loadDataWithBaseURL, so the
        // shadow's last call holds the page text.
        LessonOtherActivity other = open(104);
        View screen = other.getWindow().getDecorView();
        WebView html = other.findViewById(R.id.html);
        assertEquals(View.VISIBLE, html.getVisibility());
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("コーヒー（咖啡）"));
        assertEquals("完成学习", text(screen, R.id.text_complete));

        // The click submits completion to the server and the reply comes back later, hence the
        // wait for text_status to become visible.
        screen.findViewById(R.id.text_complete).performClick();
        assertTrue(until(() -> screen.findViewById(R.id.text_status).getVisibility() == View.VISIBLE));
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // Confirms the server stored the completion, not only that the screen changed.
        assertTrue(completed(1, 104));
    }

    @Test
    public void aPdfLessonShowsItsPagesAndTheNotesLookUpWords() throws Exception {
        // Lesson 105 is the PDF lesson, shown as one image per page.
        LessonOtherActivity other = open(105);
        RecyclerView pages = other.findViewById(R.id.recycle);
        assertEquals(View.VISIBLE, pages.getVisibility());
        // Page images live at <base>/lesson-media/pdf/<lessonId>/<page>.jpg, numbered from 1; the
        // adapter must list all three in order.
        String base = server.baseUrl() + "/lesson-media/pdf/105/";
        assertEquals(Arrays.asList(base + "1.jpg", base + "2.jpg", base + "3.jpg"), ((BaseQuickAdapter<?, ?>) pages.getAdapter()).getData());

        // text_jiangyi launches JiangyiActivity; started() returns the intent that was sent.
        other.findViewById(R.id.text_jiangyi).performClick();
        Intent notes = started(JiangyiActivity.class);
        // The whole notes HTML travels in the html extra with its double-brace markup intact.
        assertTrue(notes.getStringExtra("html").contains("{{学生}}"));
        // Robolectric only records a started activity, so the captured intent is replayed to build
        // a real JiangyiActivity.
        JiangyiActivity jiangyi = Robolectric.buildActivity(JiangyiActivity.class, notes).setup().get();
        TranslateWebView web = jiangyi.findViewById(R.id.webview);
        ((TranslateWebView.IClickHandler) shadowOf(web).getJavascriptInterface("ClickHandler")).onClick("学生");
        // The lookup popup sits in its own window, so Windows.find searches beyond this activity;
        // the wait ends once the content view shows 学生.
        assertTrue(until(() -> Windows.find(R.id.tv_tsv_content) != null
                && "学生".equals(((TextView) Windows.find(R.id.tv_tsv_content)).getText().toString())));
    }

    @Test
    public void aDocLessonWithHomeworkSendsToTheHomeworkInsteadOfCompleting() throws Exception {
        LessonOtherActivity other = open(106);
        // Lesson 106 is the DOC lesson, whose adapter holds two pages.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) ((RecyclerView) other.findViewById(R.id.recycle)).getAdapter()).getData().size());
        // Because this lesson has homework, the button reads 课后作业 instead of 完成学习.
        assertEquals("课后作业", text(other.getWindow().getDecorView(), R.id.text_complete));
        other.findViewById(R.id.text_complete).performClick();
        Intent homework = started(LessonHomeWorkActivity.class);
        // The homework screen receives the lesson bean itself, whose homework id is 602.
        assertEquals(602, ((LessonDetailInfo.LessonsTreeBean) homework.getSerializableExtra("bean")).getHomework().getId());
        // Going to the homework leaves the lesson not completed on the server.
        assertFalse(completed(1, 106));
    }
}
