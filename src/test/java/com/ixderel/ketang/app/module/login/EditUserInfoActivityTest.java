/*
 * Robolectric tests for EditUserInfoActivity, opened for user 3 with a follow-up action. They run
 * against a SchoolServer where that user is signed in and where storage and camera permissions are
 * granted. The first test picks an avatar through the chooser and checks the uploaded bytes in the
 * server's lessonOssObjects. It then fills nickname and gender and commits, after which
 * lessonUsers holds all three values and the follow-up screen has started. The second test checks
 * that a gender already stored on the server is shown.
 */
package com.ixderel.ketang.app.module.login;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.LessonPictures;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.module.tab.mine.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.LessonTestSupport.loaded;
import static com.ixderel.ketang.app.LessonTestSupport.signIn;
import static com.ixderel.ketang.app.LessonTestSupport.startServer;
import static com.ixderel.ketang.app.LessonTestSupport.started;
import static com.ixderel.ketang.app.LessonTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn(server, 3, "13900000003");
        // Granted before any screen opens, so the avatar chooser can go ahead to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject user3() {
        return server.data.getAsJsonObject("lessonUsers").getAsJsonObject("3");
    }

    /** As the Me tab opens it for an incomplete profile: then the user info action follows. */
    private EditUserInfoActivity open() {
        // start builds the intent with the user id and the action to open once saving succeeds;
        // loaded() must hold before any interaction.
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class,
                EditUserInfoActivity.start(RuntimeEnvironment.getApplication(), 3, "ixderel://user_info")).setup().get();
        assertTrue(loaded());
        return edit;
    }

    @Test
    public void completingTheProfileUploadsTheAvatarAndSavesAllThree() throws Exception {
        EditUserInfoActivity edit = open();
        edit.findViewById(R.id.avatar).performClick();
        // top_btn in the chooser dialog starts the picker for a result, and LessonPictures.pick
        // answers that request with its test picture.
        Windows.find(R.id.top_btn).performClick();
        assertTrue(until(() -> shadowOf(edit).peekNextStartedActivityForResult() != null));
        LessonPictures.pick(edit, shadowOf(edit).getNextStartedActivityForResult().intent);
        assertTrue(until(() -> server.data.getAsJsonObject("lessonOssObjects").size() == 1));
        String key = server.data.getAsJsonObject("lessonOssObjects").keySet().iterator().next();
        // The stored object decodes back to exactly LessonPictures.PNG; its key reappears later in
        // the saved avatar path.
        assertArrayEquals(LessonPictures.PNG, Base64.getDecoder().decode(
                server.data.getAsJsonObject("lessonOssObjects").getAsJsonObject(key).get("data").getAsString()));

        ((EditText) edit.findViewById(R.id.edit_nickname)).setText(" 芳芳 ");
        // Commit stays disabled with an avatar and a nickname set until a gender is also chosen.
        assertFalse(edit.findViewById(R.id.commit).isEnabled());
        edit.findViewById(R.id.gander).performClick();
        Windows.find(R.id.top_btn).performClick();
        assertEquals("男", ((android.widget.TextView) edit.findViewById(R.id.gander)).getText().toString());
        assertTrue(edit.findViewById(R.id.commit).isEnabled());

        edit.findViewById(R.id.commit).performClick();
        assertTrue(until(edit::isFinishing));
        // The nickname is saved trimmed of its surrounding spaces, and the label 男 is stored as
        // MALE.
        assertEquals("芳芳", user3().get("nickname").getAsString());
        assertEquals("MALE", user3().get("gender").getAsString());
        // The avatar is saved as the uploaded object's key under /lesson-oss/.
        assertEquals("/lesson-oss/" + key, user3().get("avatar").getAsString());
        assertNotNull(started(UserInfoActivity.class));
    }

    @Test
    public void theGenderStoredOnTheServerIsShown() throws Exception {
        // Set on the server before opening, so the label can only come from the profile the screen
        // loads.
        user3().addProperty("gender", "FEMALE");
        EditUserInfoActivity edit = open();
        assertEquals("女", ((android.widget.TextView) edit.findViewById(R.id.gander)).getText().toString());
    }
}
