/*
 * Robolectric tests drive the profile screen against a local SchoolServer. Each test gets a
 * freshly started server and a sign-in as student 1, then builds UserInfoActivity and checks two
 * things after every edit: the value on screen, and the record stored under "lessonUsers" on the
 * server. The edit and chooser dialogs are reached through Windows.find, not through the
 * activity's own views. tearDown stops the server, so no test sees another's changes.
 */
package com.ixderel.ketang.app.module.tab.mine.activity;

import android.Manifest;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.LessonPictures;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.text;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private SchoolServer server;
    private UserInfoActivity info;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn(server, 1, "13800000000");
        // setup() takes the activity through create, start and resume, so its profile request is
        // already sent when the next line waits on loaded().
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertTrue(loaded());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the server's own copy of user 1, so the assertions prove what was persisted, not only
     * what the screen shows.
     */
    private JsonObject user1() {
        return server.data.getAsJsonObject("lessonUsers").getAsJsonObject("1");
    }

    private String shown(int id) {
        return text(info.getWindow().getDecorView(), id);
    }

    @Test
    public void aNewNicknameAndGenderAreSavedAndShownFromTheServer() {
        assertEquals("小明", shown(R.id.nickname));
        assertEquals("男", shown(R.id.gender));

        info.findViewById(R.id.nickname_title).performClick();
        EditText edit = Windows.find(R.id.edit);
        assertEquals("小明", edit.getText().toString());
        edit.setText("晓明同学");
        Windows.find(R.id.right_button).performClick();
        // The label changes only after the save round trip, so the test waits for it before it
        // checks the server record.
        assertTrue(until(() -> "晓明同学".equals(shown(R.id.nickname))));
        assertEquals("晓明同学", user1().get("nickname").getAsString());

        info.findViewById(R.id.gander_title).performClick();
        // The chooser's bottom button is the option the next asserts expect. The screen shows the
        // localized label, while the server stores the enum name "FEMALE".
        Windows.find(R.id.bottom_btn).performClick();
        assertTrue(until(() -> "女".equals(shown(R.id.gender))));
        assertEquals("FEMALE", user1().get("gender").getAsString());
    }

    @Test
    public void anEmptyNicknameIsRefusedAndNothingIsSent() {
        info.findViewById(R.id.nickname_title).performClick();
        ((EditText) Windows.find(R.id.edit)).setText("");
        // An empty nickname must be stopped on the client. Three checks prove it: the toast
        // appears, the edit dialog is still findable, and the server still holds the old nickname.
        Windows.find(R.id.right_button).performClick();
        assertEquals("昵称输入不能为空!", ShadowToast.getTextOfLatestToast());
        assertNotNull(Windows.find(R.id.edit));
        assertEquals("小明", user1().get("nickname").getAsString());
    }

    @Test
    public void aNewAvatarIsUploadedToTheBucketAndServedBack() throws Exception {
        // Storage and camera permissions are granted first, so the avatar flow goes on to start an
        // activity for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        info.findViewById(R.id.avatar_title).performClick();
        Windows.find(R.id.top_btn).performClick();
        assertTrue(until(() -> shadowOf(info).peekNextStartedActivityForResult() != null));
        // The intent of the activity that the screen started for result is handed to
        // LessonPictures.pick, which drives the picking step the screen waits on.
        LessonPictures.pick(info, shadowOf(info).getNextStartedActivityForResult().intent);

        assertTrue(until(() -> user1().get("avatar").getAsString().startsWith("/lesson-oss/student/")));
        assertTrue(loaded());
        // The stored path is fetched with a plain OkHttpClient from the server's base URL.
        // Comparing the bytes with LessonPictures.PNG proves the exact picked image was uploaded
        // and is served back. try-with-resources closes the Response.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + user1().get("avatar").getAsString()).build()).execute()) {
            assertArrayEquals(LessonPictures.PNG, answer.body().bytes());
        }
    }
}
