/*
 * Tests for the 我的 tab of the home screen, each against a fresh test server. meTab stores a token,
 * builds HomePageActivity and switches to the tab. waitFor polls while running the main looper, so
 * network callbacks get delivered. Tests cover the user's name and unread badge, the avatar path
 * through PictureSelector's camera screen, uCrop and upload, and an invalid token sending the app
 * to login.
 */
package com.ixderel.ketang.app.module.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.Windows;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.login.ZTLoginActivity;
import com.ixderel.ketang.app.view.tab.TabView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import school.server.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time. It
        // does not fail on timeout, so the assertions that follow report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Home with the given token stored, switched to the 我的 tab. */
    private HomePageActivity meTab(String token) {
        // Stored before the activity is built, so its first requests carry the token.
        UserProfile.getInstance().setAppToken(token);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Runs work posted during setup before the tab click.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 of items is the 我的 tab.
        home.items.get(2).getView().performClick();
        return home;
    }

    private JsonObject user() {
        // Re-read on each call, so it sees changes the server makes, such as a new avatar path.
        return server.data.getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void theMeTabShowsTheUserAndTheUnreadCount() throws Exception {
        // token-1 is a valid session for user 1, 李明.
        server.sessions.put("token-1", 1);
        HomePageActivity home = meTab("token-1");
        TextView name = home.findViewById(R.id.text_name);
        waitFor(() -> home.findViewById(R.id.tv_msg_num).isShown());

        assertEquals("李明", name.getText().toString());
        // The badge shows the user's three unread messages, and the red dot is shown with it.
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_msg_num)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_red).getVisibility());
        assertEquals("token-1", UserProfile.getInstance().getAppUserToken());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheCameraIsCroppedUploadedAndServedAsTheAvatar() throws Exception {
        // As in a fresh process: no gallery visit has set PictureSelector's image engine.
        PictureSelectionConfig.imageEngine = null;
        // Without an image engine, PictureSelector's own camera screen handles capture, which this
        // test drives.
        server.sessions.put("token-1", 1);
        HomePageActivity home = meTab("token-1");
        waitFor(() -> "李明".contentEquals(((TextView) home.findViewById(R.id.text_name)).getText()));
        // Storage and camera permissions are granted up front so no permission prompt interrupts
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers a camera app for ACTION_IMAGE_CAPTURE; without it the capture intent would
        // have nothing to resolve to.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        // 头像 -> 拍照: PictureSelector's camera screen asks the device's camera for a picture.
        ((TabView) home.items.get(2)).getCurrentFragment().getView().findViewById(R.id.img_src).performClick();
        // bottom_btn is the 拍照 choice in the popup opened by the avatar click; Windows.find looks
        // it up outside the activity's own views.
        Windows.find(R.id.bottom_btn).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        // Each step's activity is built by hand from the intent its caller recorded, and results
        // are delivered back with receiveResult.
        PictureSelectorCameraEmptyActivity camera = Robolectric.buildActivity(PictureSelectorCameraEmptyActivity.class, picker.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // The camera saves its picture where it was asked to and answers RESULT_OK, a moment later.
        byte[] picture = Base64.getDecoder().decode(server.data.getAsJsonObject("accountFiles").get("cover-2.png").getAsString());
        // Written to the EXTRA_OUTPUT URI the capture intent carries, as a real camera would.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture);
        }
        Thread.sleep(1000);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // The crop screen: its image loads, then the tick crops it.
        Intent cropping = shadowOf(camera).getNextStartedActivityForResult().intent;
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropping).setup().get();
        // The tick is pressed only after the crop view has a drawable, so there is an image to
        // crop.
        waitFor(() -> ((UCropView) crop.findViewById(com.luck.picture.lib.R.id.ucrop)).getCropImageView().getDrawable() != null);
        shadowOf(crop).clickMenuItem(com.luck.picture.lib.R.id.menu_crop);
        waitFor(crop::isFinishing);
        // The crop screen's result code and intent go back to the camera screen, which then
        // finishes with RESULT_OK.
        shadowOf(camera).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // Home receives the camera screen's result against the picker intent, which starts the
        // upload.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // The avatar path moving away from the default avatar-1.png shows the server stored the
        // upload.
        waitFor(() -> !user().get("avatar").getAsString().equals("/files/account/avatar-1.png"));

        // The served avatar must equal, byte for byte, the compressed file the picker returned.
        File taken = new File(PictureSelector.obtainMultipleResult(shadowOf(camera).getResultIntent()).get(0).getCompressPath());
        try (InputStream in = new URL(server.baseUrl() + user().get("avatar").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(taken.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void anExpiredTokenSignsOutToTheLoginScreen() throws Exception {
        // No session exists for this token, so the server rejects it; the app must clear the
        // stored token and start the login screen.
        meTab("expired-token");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);

        assertEquals(ZTLoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserProfile.getInstance().getAppUserToken().isEmpty());
    }
}
