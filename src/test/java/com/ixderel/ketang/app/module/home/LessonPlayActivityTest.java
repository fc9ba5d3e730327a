/*
 * Exercises LessonPlayActivity, the audio and video lesson screen, under Robolectric against a
 * local SchoolServer. open() builds the activity with the catalogue's extras and waits until the
 * AliPlayer, read by reflection, has a data source. The test instance is registered on the default
 * EventBus and collects RefreshCourseCatelogEvent posts in refreshes; it unregisters in tearDown.
 * Tests cover completing a lesson with its learning record and credit, dictionary lookups through
 * the notes' JavaScript bridge including answers that arrive out of order, the homework route for
 * a finished lesson per user, and a visitor's trial lesson.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.example.mylibrary.DataImport;
import com.example.mylibrary.TranslateWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;
import com.ixderel.ketang.app.module.home.bean.RefreshCourseCatelogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.lesson;
import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonPlayActivityTest {

    private SchoolServer server;
    /**
     * JUnit makes a new test instance for every test, so this list starts empty in each one and
     * counts only that test's events.
     */
    private final List<RefreshCourseCatelogEvent> refreshes = new ArrayList<>();

    /**
     * With no thread mode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    public void onRefresh(RefreshCourseCatelogEvent event) {
        refreshes.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // EventBus.getDefault() is shared by the whole process; registering requires at least one
        // @Subscribe method, onRefresh here.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // An instance left registered would go on receiving events posted during later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** As the catalogue opens a lesson row: the lesson, whether it is done, whether the user joined. */
    private LessonPlayActivity open(String course, int lessonId, boolean complete, boolean joined) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonPlayActivity.class)
                .putExtra("bean", lesson(server, course, lessonId)).putExtra("isComplete", complete).putExtra("isJoinStatus", joined);
        LessonPlayActivity play = Robolectric.buildActivity(LessonPlayActivity.class, intent).setup().get();
        // Waits for the player to be given a source; the tests then cast it to UrlSource for a
        // plain URL or VidAuth for a vod id.
        assertTrue(until(() -> player(play).getDataSource() != null));
        assertTrue(loaded());
        return play;
    }

    private static AliPlayer player(LessonPlayActivity play) {
        // aliyunVodPlayer is a private field read by name, so renaming it in the activity breaks
        // this helper only at run time.
        return ReflectionHelpers.getField(play, "aliyunVodPlayer");
    }

    /**
     * Returns the lessonLearnings entry for the user and lesson, or null when the server has none,
     * which the trial test checks for.
     */
    private JsonObject learning(int user, int lessonId) {
        for (JsonElement e : server.data.getAsJsonArray("lessonLearnings")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("userId").getAsInt() == user && l.get("lessonId").getAsInt() == lessonId) {
                return l;
            }
        }
        return null;
    }

    @Test
    public void anAudioLessonPlaysFromTheServerAndFinishingItIsRecordedWithCredits() throws Exception {
        // Sign-in happens per test rather than in setUp because the homework and trial tests use
        // other users.
        signIn(server, 1, "13800000000");
        LessonPlayActivity play = open("c-kana-101", 102, false, true);
        View screen = play.getWindow().getDecorView();
        assertEquals("か行的发音", text(screen, R.id.text_title));
        // Lesson 102 plays from a plain URL, audio/<id>.mp3 under the server's base URL.
        assertEquals(server.baseUrl() + "/lesson-media/audio/102.mp3", ((UrlSource) player(play).getDataSource()).getUri());
        assertEquals("完成学习", text(screen, R.id.text_complete));
        // Credit count before completing, so exactly one new entry is expected afterwards.
        int credits = server.data.getAsJsonArray("lessonCredits").size();

        screen.findViewById(R.id.text_complete).performClick();
        assertTrue(until(() -> screen.findViewById(R.id.text_status).getVisibility() == View.VISIBLE));
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.text_complete).getVisibility());
        // Completing posts a single RefreshCourseCatelogEvent.
        assertEquals(1, refreshes.size());
        assertTrue(learning(1, 102).get("completed").getAsBoolean());
        assertEquals(credits + 1, server.data.getAsJsonArray("lessonCredits").size());
    }

    @Test
    public void aWordInTheLectureNotesIsLookedUpInTheDictionary() throws Exception {
        signIn(server, 1, "13800000000");
        LessonPlayActivity play = open("c-kana-101", 102, false, true);
        TranslateWebView notes = play.findViewById(R.id.webview);
        TranslateWebView.IClickHandler tap = (TranslateWebView.IClickHandler) shadowOf(notes).getJavascriptInterface("ClickHandler");

        // The popup shows the tapped word as its title at once and fills in the meaning when the
        // lookup answers.
        tapWord(tap, "ありがとう");
        assertTrue(until(() -> Windows.find(R.id.tv_tsv_title) != null));
        assertEquals("ありがとう", ((TextView) Windows.find(R.id.tv_tsv_title)).getText().toString());
        assertTrue(until(() -> "谢谢".equals(((TextView) Windows.find(R.id.tv_tsv_content)).getText().toString())));

        ((android.widget.PopupWindow) ReflectionHelpers.getField(notes, "mPopupWindow")).dismiss();
        // The first popup is dismissed through the private mPopupWindow so the second tap opens a
        // fresh one.
        tapWord(tap, "ごちそうさま");
        // The wait also requires pb_tsv_load to be gone, so the content is read only after this
        // word's lookup has ended.
        assertTrue(until(() -> Windows.find(R.id.tv_tsv_title) != null
                && "ごちそうさま".equals(((TextView) Windows.find(R.id.tv_tsv_title)).getText().toString())
                && Windows.find(R.id.pb_tsv_load) == null));
        // For this word the content view ends up empty.
        assertEquals("", ((TextView) Windows.find(R.id.tv_tsv_content)).getText().toString());
    }

    /** Page script calls the bridge on a thread of the web view's, not the main one. */
    private static void tapWord(TranslateWebView.IClickHandler tap, String word) throws InterruptedException {
        // join() makes sure the bridge call has returned before the test goes on; UI work it posts
        // still runs later on the main looper, hence the until() waits.
        Thread bridge = new Thread(() -> tap.onClick(word));
        bridge.start();
        bridge.join();
    }

    @Test
    public void aWordsMeaningThatComesAfterTheNextTapStaysInItsOwnView() throws Exception {
        signIn(server, 1, "13800000000");
        TranslateWebView notes = open("c-kana-101", 102, false, true).findViewById(R.id.webview);
        List<DataImport.IResultCallback> answers = new ArrayList<>();
        // Replaces the dictionary source with one that only keeps each callback, so the test
        // chooses when and in what order answers arrive.
        notes.setDataImport(new DataImport() {
            @Override
            public void requestData(String word, IResultCallback callback) {
                answers.add(callback);
            }
        });
        TranslateWebView.IClickHandler tap = (TranslateWebView.IClickHandler) shadowOf(notes).getJavascriptInterface("ClickHandler");
        tapWord(tap, "ありがとう");
        // One stored callback means the first tap has asked for its meaning.
        assertTrue(until(() -> answers.size() == 1));
        // A tap on the page outside the popup closes it; then the next word.
        ((android.widget.PopupWindow) ReflectionHelpers.getField(notes, "mPopupWindow")).dismiss();
        tapWord(tap, "ごちそうさま");
        assertTrue(until(() -> answers.size() == 2));
        // Answers come back reversed: the second word's empty meaning first, then the first word's
        // late 谢谢.
        answers.get(1).onSuccess("");
        answers.get(0).onSuccess("谢谢");
        assertTrue(until(() -> Windows.find(R.id.pb_tsv_load) == null));
        // The late 谢谢 belongs to the popup already closed, so the open popup must keep ごちそうさま with
        // empty content.
        assertEquals("ごちそうさま", ((TextView) Windows.find(R.id.tv_tsv_title)).getText().toString());
        assertEquals("", ((TextView) Windows.find(R.id.tv_tsv_content)).getText().toString());
    }

    @Test
    public void aDoneLessonsHomeworkButtonOpensTheReportOnceSubmittedElseTheHomework() throws Exception {
        signIn(server, 1, "13800000000");
        // Lesson 101, marked complete for user 1, plays by vod id through VidAuth.
        LessonPlayActivity play = open("c-kana-101", 101, true, true);
        assertEquals("vod-kana-a-101", ((VidAuth) player(play).getDataSource()).getVid());
        assertEquals("课后作业", text(play.getWindow().getDecorView(), R.id.text_complete));
        // For user 1 the button leads to HWAnswerSheetActivity, with the homework id and title
        // passed as strings.
        play.findViewById(R.id.text_complete).performClick();
        Intent[] next = new Intent[1];
        // started() can be null until the click's server reply arrives; the one-slot array lets
        // the lambda keep the intent it found.
        assertTrue(until(() -> (next[0] = started(HWAnswerSheetActivity.class)) != null));
        assertEquals("601", next[0].getStringExtra("homeworkId"));
        assertEquals("あ行课后作业", next[0].getStringExtra("title"));

        // The same lesson for user 2 leads to LessonHomeWorkActivity through text_video_complete,
        // and there the bean carries homework 601 as an int.
        signIn(server, 2, "13800000002");
        play = open("c-kana-101", 101, true, true);
        play.findViewById(R.id.text_video_complete).performClick();
        assertTrue(until(() -> (next[0] = started(LessonHomeWorkActivity.class)) != null));
        assertEquals(601, ((LessonDetailInfo.LessonsTreeBean) next[0].getSerializableExtra("bean")).getHomework().getId());
    }

    @Test
    public void aTrialLessonPlaysForAVisitorWithoutRecordingOrCompleting() throws Exception {
        signIn(server, 3, "13900000003");
        // User 3 opens lesson 201 of c-n5-grammar with isJoinStatus false.
        LessonPlayActivity play = open("c-n5-grammar", 201, true, false);
        // This lesson plays through a VidAuth whose play auth is auth-n5-201.
        assertEquals("auth-n5-201", ((VidAuth) player(play).getDataSource()).getPlayAuth());
        assertEquals(View.GONE, play.findViewById(R.id.text_complete).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.text_video_complete).getVisibility());
        // Playing as a visitor leaves no lessonLearnings record for user 3.
        assertNull(learning(3, 201));
    }
}
