package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.catalogue;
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
        mediaLasts(server, "task-102.m3u8", 300_000);
        mediaLasts(server, "task-106.m3u8", 240_000);
        mediaLasts(server, "task-301.m3u8", 180_000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject item(String id, String type, String title, Object tasks) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("targetType", type);
        item.addProperty("title", title);
        if (tasks != null) {
            item.add("courseTasks", new Gson().toJsonTree(tasks));
        }
        return item;
    }

    /** A training project's catalogue as project/%s/items gives it: two courses and an exam between them. */
    private ZTPeixunCatelogBean project() throws Exception {
        JsonArray items = new JsonArray();
        items.add(item("1", "course", "Excel 数据处理入门", catalogue(server, "1").getData()));
        items.add(item("7", "exam", "办公软件考试", null));
        items.add(item("3", "course", "消防安全知识", catalogue(server, "3").getData()));
        JsonObject body = new JsonObject();
        body.add("data", items);
        return new Gson().fromJson(body, ZTPeixunCatelogBean.class);
    }

    @Test
    public void playsTheProjectsVideosAcrossItsCourses() throws Exception {
        // A catalogue row of the first course: its task, the whole catalogue and the item's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTPeixunVideoActivity.class)
                .putExtra("id", "102").putExtra("bean", project()).putExtra("courseId", "1");
        ActivityController<ZTPeixunVideoActivity> controller = Robolectric.buildActivity(ZTPeixunVideoActivity.class, intent).setup();
        ZTPeixunVideoActivity screen = controller.get();
        TextView time = screen.findViewById(R.id.text_time);
        waitUntil(() -> "05:00".equals(time.getText().toString()));

        screen.findViewById(R.id.img_control_right).performClick();
        waitUntil(() -> "04:00".equals(time.getText().toString()));
        // The next course's first video; its locked second one and the text task end the list.
        screen.findViewById(R.id.img_control_right).performClick();
        waitUntil(() -> "03:00".equals(time.getText().toString()));
        assertEquals("301", server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("lastTask").get("3").getAsString());
        screen.findViewById(R.id.img_control_right).performClick();
        assertEquals("暂无下一个视频", ShadowToast.getTextOfLatestToast());

        // Leaving stores the position of the other course's video; result 1 makes the catalogue reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.onBackPressed();
        controller.pause();
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        JsonObject tasks = server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks");
        waitUntil(() -> tasks.has("301") && "20".equals(tasks.getAsJsonObject("301").get("watchTime").getAsString()));
    }
}
