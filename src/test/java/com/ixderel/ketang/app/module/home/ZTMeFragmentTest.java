package com.ixderel.ketang.app.module.home;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.ixderel.ketang.app.view.tab.TabView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import school.server.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTMeFragmentTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Home with the given token stored, switched to the 我的 tab. */
    private HomePageActivity meTab(String token) {
        UserProfile.getInstance().setAppToken(token);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.items.get(2).getView().performClick();
        return home;
    }

    private JsonObject user() {
        return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void theMeTabShowsTheUserAndTheUnreadCount() throws Exception {
        server.sessions.put("token-1", 1);
        HomePageActivity home = meTab("token-1");
        TextView name = home.findViewById(R.id.text_name);
        waitFor(() -> home.findViewById(R.id.tv_msg_num).isShown());

        assertEquals("李明", name.getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_msg_num)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_red).getVisibility());
        assertEquals("token-1", UserProfile.getInstance().getAppUserToken());
    }

    @Test
    public void aChosenPictureIsUploadedKeptAndServedAsTheAvatar() throws Exception {
        server.sessions.put("token-1", 1);
        HomePageActivity home = meTab("token-1");
        waitFor(() -> "李明".contentEquals(((TextView) home.findViewById(R.id.text_name)).getText()));
        ZTMeFragment me = (ZTMeFragment) ((TabView) home.items.get(2)).getCurrentFragment();

        byte[] picture = Base64.getDecoder().decode(server.data.getAsJsonObject("accountFiles").get("cover-2.png").getAsString());
        File chosen = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop-compressed.png");
        Files.write(chosen.toPath(), picture);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(chosen.getAbsolutePath());
        me.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitFor(() -> !user().get("avatar").getAsString().equals("/files/account/avatar-1.png"));

        String avatar = user().get("avatar").getAsString();
        assertNotEquals("/files/account/avatar-1.png", avatar);
        try (InputStream in = new URL(server.baseUrl() + avatar).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
    }

    @Test
    public void anExpiredTokenSignsOutToTheLoginScreen() throws Exception {
        meTab("expired-token");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);

        assertEquals(ZTLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserProfile.getInstance().getAppUserToken().isEmpty());
    }
}
