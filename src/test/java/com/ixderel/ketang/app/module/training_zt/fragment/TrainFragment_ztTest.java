/*
 * Tests the in-house training screens against TestServer for user 1: the training tab inside
 * HomePageActivity, plus the full TrainTabActivity and ExamTabActivity. Sign-in has two parts: a
 * server session maps token-1 to user 1, and the app's UserProfile is given that same token. Lists
 * are read through their attached child views. Clicks are checked through the intents recorded on
 * the shadow of the host, so the order of clicks and reads matters. The last test gives an unknown
 * token and expects a logout to ZTLoginActivity.
 */
package com.ixderel.ketang.app.module.training_zt.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.HomePageActivity;
import com.ixderel.ketang.app.module.home.ZTExamResultActivity;
import com.ixderel.ketang.app.module.home.ZTPeixunDetailActivity;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.ixderel.ketang.app.module.training_zt.activity.ExamTabActivity;
import com.ixderel.ketang.app.module.training_zt.activity.TrainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen keeps every row laid out. titles() and getChildAt see only attached children,
 * which for a RecyclerView are the rows on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TrainFragment_ztTest {

    private SchoolServer server;

    @Before
    public void signIn() throws Exception {
        server = TestServer.start();
        // The server maps token-1 to user 1, and the app is given the same token, so its requests
        // act as user 1.
        server.sessions.put("token-1", 1);
        UserProfile.getInstance().setAppToken("token-1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Collects text_title from attached children in layout order. Rows off screen would be missing
     * from the result.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /** The 内训 tab's view inside the home screen, after tapping the tab. */
    private static View trainingTab(HomePageActivity home) {
        // Runs pending main-looper work so the home screen is ready, then taps the second item
        // view inside the bottom navigation. The training fragment is found by type among the
        // attached fragments. If none is there, the test fails with an AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup bar = (ViewGroup) ((ViewGroup) home.findViewById(R.id.bottom_navigation_view)).getChildAt(1);
        bar.getChildAt(1).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrainFragment_zt) return f.getView();
        }
        throw new AssertionError("no training tab");
    }

    @Test
    public void trainingTabShowsMyUnfinishedProjectsAndExamsAndOpensThem() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View tab = trainingTab(home);
        RecyclerView projects = tab.findViewById(R.id.recycle_basics);
        RecyclerView exams = tab.findViewById(R.id.recycle_power);
        // The tab shows three project rows and three exam rows. With four unfinished projects,
        // that means one is left for the list opened by train_more.
        assertTrue(until(() -> projects.getChildCount() == 3 && exams.getChildCount() == 3));
        // Four of my projects have not ended (latest start first); the one I did not join is absent.
        assertEquals(List.of("年度合规培训", "客户服务技能提升", "安全生产月专题培训"), titles(projects));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.train_more).getVisibility());
        // Not started yet: a countdown instead of progress.
        assertEquals(View.VISIBLE, projects.getChildAt(0).findViewById(R.id.ll_start).getVisibility());
        // The countdown depends on today's date, so only its fixed suffix is checked.
        assertTrue(text(projects.getChildAt(0), R.id.tv_start).endsWith("天后"));
        assertEquals("0%", text(projects.getChildAt(1), R.id.tv_progress));
        assertEquals("2/20 人已加入", text(projects.getChildAt(1), R.id.tv_num));
        assertEquals(List.of("合规知识考试", "服务礼仪小测", "安全生产知识测验"), titles(exams));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.exam_more).getVisibility());
        assertEquals("未开始", text(exams.getChildAt(0), R.id.tv_do));
        // An exam that has not started has its action button disabled.
        assertFalse(exams.getChildAt(0).findViewById(R.id.tv_do).isEnabled());
        assertEquals("去挑战", text(exams.getChildAt(1), R.id.tv_do));
        assertEquals("2/2", text(exams.getChildAt(1), R.id.tv_num));
        assertEquals("来自你参加的《客户服务技能提升》", text(exams.getChildAt(1), R.id.tv_bottom));

        // 服务礼仪小测 has used its one attempt: its button opens my result; a project opens its page.
        exams.getChildAt(1).findViewById(R.id.tv_do).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees the launch
        // from the following click.
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(ZTExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("id"));
        exams.getChildAt(2).findViewById(R.id.tv_do).performClick();
        assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("id"));
        projects.getChildAt(1).findViewById(R.id.ll_root).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ZTPeixunDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        // The cover extra is the server's base URL joined with the project's file path.
        assertEquals(server.baseUrl() + "/files/training/project-3.png", detail.getStringExtra("cover"));

        tab.findViewById(R.id.train_more).performClick();
        assertEquals(TrainTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.exam_more).performClick();
        assertEquals(ExamTabActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each tab's list, by the sort its fragment was made with. */
    private static RecyclerView list(FragmentActivity host, String sort) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (sort.equals(f.getArguments().getString("sort"))) return f.getView().findViewById(R.id.recycle);
        }
        throw new AssertionError("no tab " + sort);
    }

    @Test
    public void projectTabsSortMyProjectsByTimeAndExamTabsByEnd() throws Exception {
        TrainTabActivity projects = Robolectric.buildActivity(TrainTabActivity.class).setup().get();
        // All three project tabs must be filled before their rows are read.
        assertTrue(until(() -> list(projects, "starting").getChildCount() == 3 && list(projects, "noStart").getChildCount() == 1
                && list(projects, "end").getChildCount() == 1));
        assertEquals(List.of("客户服务技能提升", "安全生产月专题培训", "2025届新员工入职培训"), titles(list(projects, "starting")));
        assertEquals("20%", text(list(projects, "starting").getChildAt(2), R.id.tv_progress));
        assertEquals(List.of("年度合规培训"), titles(list(projects, "noStart")));
        assertEquals(List.of("办公软件进阶"), titles(list(projects, "end")));
        assertEquals("14%", text(list(projects, "end").getChildAt(0), R.id.tv_progress));

        ExamTabActivity exams = Robolectric.buildActivity(ExamTabActivity.class).setup().get();
        // The all-exams tab holds four exams and the ended tab holds one.
        assertTrue(until(() -> list(exams, "").getChildCount() == 4 && list(exams, "end").getChildCount() == 1));
        assertEquals("入职培训结业考试", titles(list(exams, "")).get(3));
        View ended = list(exams, "end").getChildAt(0);
        assertEquals("Excel 技能考核", text(ended, R.id.text_title));
        assertEquals("已结束", text(ended, R.id.tv_do));
        // Even an ended exam's button opens the result screen, here for exam id 5.
        ended.findViewById(R.id.tv_do).performClick();
        Intent result = shadowOf(exams).getNextStartedActivity();
        assertEquals(ZTExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("5", result.getStringExtra("id"));
    }

    @Test
    public void anExpiredSessionLogsOutToTheLoginScreen() throws Exception {
        // No session on the server holds this token. Opening the tab must make the app clear its
        // token to the empty string and start ZTLoginActivity. That launch is looked for on the
        // application's shadow, not on the home screen's.
        UserProfile.getInstance().setAppToken("expired");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        trainingTab(home);
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals("", UserProfile.getInstance().getAppUserToken());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZTLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
