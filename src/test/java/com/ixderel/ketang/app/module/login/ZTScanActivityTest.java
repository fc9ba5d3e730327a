package com.ixderel.ketang.app.module.login;

import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixderel.ketang.app.data.UserProfile;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTScanActivityTest {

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

    @Test
    public void scanningALoginCodeLogsInAndReturnsResultOne() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/scan/login", exchange -> {
            byte[] body = "{\"data\":{\"token\":\"scan-token\",\"user\":{\"id\":7}}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ZTScanActivity scan = Robolectric.buildActivity(ZTScanActivity.class).setup().get();
            Camera camera = ReflectionHelpers.getField(scan, "camera");
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(240, 240);
            camera.setParameters(parameters);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/scan/login";
            shadowOf(camera).invokePreviewCallback(frame(url, 240, 240));
            for (int i = 0; i < 50 && !scan.isFinishing(); i++) {
                Thread.sleep(100);
                ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(scan.isFinishing());
            assertEquals(1, shadowOf(scan).getResultCode());
            assertEquals("scan-token", UserProfile.getInstance().getAppUserToken());
            assertEquals(7, UserProfile.getInstance().getUserId());
        } finally {
            server.stop(0);
        }
    }
}
