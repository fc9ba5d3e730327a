/*
 * A Robolectric test of the training video screen against a signed-in local school server. setUp
 * gives three task streams fixed lengths, so the duration label shows which task is playing.
 * project fetches a project catalogue from the same endpoint the project page uses, so the intent
 * carries a real bean. The test steps forward through the catalogue, checks that the server
 * records the last task per course, and checks that leaving returns result 1 and saves the watch
 * position.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.TOKEN;
import static com.ixderel.ketang.app.CourseTestSupport.mediaLasts;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTPeixunVideoActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        // 180000 ms shows as 03:00, 200000 as 03:20 and 160000 as 02:40, so each label names one
        // task.
        mediaLasts(server, "task-301.m3u8", 180_000);
        mediaLasts(server, "task-401.m3u8", 200_000);
        mediaLasts(server, "task-1101.m3u8", 160_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A training project's catalogue as the project page gets it (project/%s/items). */
    private ZTPeixunCatelogBean project(String id) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "/api_v1/project/" + id + "/items?token=" + TOKEN).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), ZTPeixunCatelogBean.class);
        }
    }

    @Test
    public void playsTheProjectsVideosAcrossItsCourses() throws Exception {
        // 安全生产月专题培训: 消防安全知识 (its second video and its text task locked until the
        // first is finished), 安全用电常识, 应急疏散演练 and an exam. A catalogue row of the first
        // course: its task, the whole catalogue and the item's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTPeixunVideoActivity.class)
                .putExtra("id", "301").putExtra("bean", project("2")).putExtra("courseId", "3");
        // The controller is kept so that the screen can be paused after back is pressed.
        ActivityController<ZTPeixunVideoActivity> controller = Robolectric.buildActivity(ZTPeixunVideoActivity.class, intent).setup();
        ZTPeixunVideoActivity screen = controller.get();
        TextView time = screen.findViewById(R.id.text_time);
        // 03:00 is task 301's length, so the first task has loaded.
        waitUntil(() -> "03:00".equals(time.getText().toString()));

        // The locked tasks are passed over to the next course's video.
        screen.findViewById(R.id.img_control_right).performClick();
        // 03:20 is task 401, in the next course.
        waitUntil(() -> "03:20".equals(time.getText().toString()));
        screen.findViewById(R.id.img_control_right).performClick();
        waitUntil(() -> "02:40".equals(time.getText().toString()));
        // Switching courses stores 1101 as user 1's last task for course "11".
        assertEquals("1101", server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("lastTask").get("11").getAsString());
        screen.findViewById(R.id.img_control_right).performClick();
        // Nothing after 1101 is a video, only the exam, so next just shows a toast.
        assertEquals("暂无下一个视频", ShadowToast.getTextOfLatestToast());

        // Leaving stores the position of the other course's video; result 1 makes the catalogue reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.onBackPressed();
        controller.pause();
        // Result code 1 is what tells the project page to reload its catalogue.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        JsonObject tasks = server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks");
        // The 20 simulated seconds of playback are saved as watchTime "20" for task 1101, once
        // pausing has sent it.
        waitUntil(() -> tasks.has("1101") && "20".equals(tasks.getAsJsonObject("1101").get("watchTime").getAsString()));
    }
}
