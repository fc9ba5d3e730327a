/*
 * A single Robolectric method performs the whole start in a fixed order: the server first, then
 * the launcher activity, then a main-looper idle, then a drawing of every open window through
 * Windows.draw.
 */
package com.ixderel.ketang.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import school.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the school server's stand-in,
 * then the manifest's launcher activity the way Android does, lets it settle and writes the
 * screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Must come before the activity is built, because TestServer.start sets the base URL that
        // the app's first requests read.
        SchoolServer server = TestServer.start();
        // The launcher activity is resolved from the manifest rather than named here, so the run
        // follows whatever activity the launcher entry points to.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), launcher).setup();
        // One second of main-looper time lets posted and delayed work due within that second run
        // before anything is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Sizing from the display metrics makes the PNG match the configured screen.
        Bitmap screen = Windows.draw(metrics.widthPixels, metrics.heightPixels);
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality value does not matter for PNG, which is lossless.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getComponent().getClassName() + " against the school server's stand-in at "
                + server.baseUrl() + "; screen in target/start.png");
        server.stop();
    }
}
