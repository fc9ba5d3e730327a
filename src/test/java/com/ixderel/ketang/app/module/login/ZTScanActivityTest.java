/*
 * Feeds a generated QR image to the scan screen's camera preview and follows the result. The
 * scanned text is a login link on the test server. The first scan must log user 1 in, finish with
 * result code 1 and store the session token. A second scan of the same link must be refused with a
 * toast while the stored token stays unchanged.
 */
package com.ixderel.ketang.app.module.login;

import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixderel.ketang.app.TestServer;
import com.ixderel.ketang.app.data.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import school.server.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTScanActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A preview frame (NV21) of a QR code holding text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                nv21[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Opens the scan screen, shows its camera a code holding text and waits for the answer. */
    private ZTScanActivity scan(String text) throws Exception {
        // Clears toasts first, so a toast from an earlier scan cannot end the wait loop below.
        ShadowToast.reset();
        ZTScanActivity scan = Robolectric.buildActivity(ZTScanActivity.class).setup().get();
        // The screen's preview camera is read from its private field "camera" so a frame can be
        // handed to it.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame's 240 × 240 size, or the bytes would be read with
        // the wrong dimensions.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame(text, 240, 240));
        // Up to 50 rounds of 100 ms. The loop stops when the screen finishes or when any toast
        // appears. It also runs delayed UI tasks, so posted decoding results and answers are
        // handled.
        for (int i = 0; i < 50 && !scan.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return scan;
    }

    @Test
    public void scanningALoginCodeLogsInOnceAndReturnsResultOne() throws Exception {
        String code = server.baseUrl() + "/api_v1/scan/login/qr-7f3a9c";
        ZTScanActivity scan = scan(code);
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultCode());
        String token = UserProfile.getInstance().getAppUserToken();
        assertEquals(Integer.valueOf(1), server.sessions.get(token));
        assertEquals(1, UserProfile.getInstance().getUserId());

        // The ticket is used up: the same code again is refused.
        ZTScanActivity again = scan(code);
        assertEquals("二维码已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(token, UserProfile.getInstance().getAppUserToken());
    }
}
