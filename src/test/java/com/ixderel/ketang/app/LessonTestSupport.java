/*
 * Lesson tests call startServer, then signIn, then build screens and use until, loaded or settle
 * to let the app's work reach the main looper; started() reads the intents those screens fired.
 * CRASHES is one static list for all tests: startServer clears it and installs RxJava's global
 * error handler to append to it, so crashes() holds only the current test's errors. lesson sends
 * the token that signIn stored, so it needs signIn first.
 */
package com.ixderel.ketang.app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home.bean.LessonDetailInfo;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import school.server.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the Lesson-line screen tests: sign a seed user in on the server and in the app,
 * let the app's work land on the main looper, and read what it showed or started.
 */
public class LessonTestSupport {

    /**
     * Static, so it outlives each test; only startServer empties it.
     */
    private static final List<Throwable> CRASHES = new ArrayList<>();

    /**
     * The errors the app's code threw inside its Rx callbacks since the server started (RxJava
     * hands them to its plugin; on a device they would end the app).
     */
    public static List<Throwable> crashes() {
        return CRASHES;
    }

    /** Starts the school server for a test, collecting the app's errors in its Rx callbacks. */
    public static SchoolServer startServer() throws IOException {
        CRASHES.clear();
        // Replaces the process-wide RxJava error handler, so errors that reach it are recorded
        // instead of rethrown.
        RxJavaPlugins.setErrorHandler(CRASHES::add);
        return TestServer.start();
    }

    /** Signs the seed user in: a session on the server and its token in the app, as the login stores it. */
    public static String signIn(SchoolServer server, int userId, String mobile) {
        // A fresh random token per call, with its hyphens removed.
        String token = UUID.randomUUID().toString().replace("-", "");
        server.sessions.put(token, userId);
        // The app stores the token with a "Bearer " prefix while the server session is keyed by
        // the bare token; the bare one is returned so tests can call the server themselves.
        UserProfile.getInstance().setAppToken("Bearer " + token);
        UserProfile.getInstance().setUserId(userId);
        UserProfile.getInstance().setMobile(mobile);
        return token;
    }

    /**
     * A lesson of a course as the app gets it from courses/uid/<uid> for the signed-in user: the
     * "bean" extra the catalogue hands to the lesson screens.
     */
    public static LessonDetailInfo.LessonsTreeBean lesson(SchoolServer server, String courseUid, int lessonId) throws IOException {
        // Sends the stored "Bearer …" value in a token header, as the app does, so the course
        // comes back as the signed-in user sees it.
        Request request = new Request.Builder().url(server.baseUrl() + "/api_v1/courses/uid/" + courseUid)
                .header("token", UserProfile.getInstance().getAppUserToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            LessonDetailInfo course = new Gson().fromJson(response.body().string(), LessonDetailInfo.class);
            // Returns the first top-level entry of the lessons tree whose id matches.
            for (LessonDetailInfo.LessonsTreeBean lesson : course.getLessonsTree()) {
                if (lesson.getId() == lessonId) {
                    return lesson;
                }
            }
        }
        // Reached only when no lesson matches, failing the test with the id it looked for.
        throw new AssertionError("no lesson " + lessonId);
    }

    /** Shows a tab fragment in a plain host activity, as a tab bar would. */
    public static <F extends Fragment> F host(F fragment) {
        // A bare FragmentActivity needs no extras or layout of its own; the fragment goes into
        // android.R.id.content.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously so the fragment's view exists at once; the
        // idle after it runs what the fragment posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Idles the main looper until the condition holds or 10 s pass; returns the condition. */
    public static boolean until(BooleanSupplier condition) {
        // The condition is checked before each sleep, so one that already holds returns at once;
        // the loop takes about 200 × 50 ms of wall time at most. idle() runs only tasks already
        // due and does not move the app's clock forward, unlike CourseTestSupport.waitUntil.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wrapped so that until needs no checked exception in its signature.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Waits until no loading dialog ("正在处理...") is showing, i.e. the screen's calls have answered. */
    public static boolean loaded() {
        // An initial idle lets a dialog the screen posts appear before the wait looks for its
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        // Windows.find skips views that are not shown, so a dismissed dialog counts as gone.
        return until(() -> Windows.find(R.id.tv) == null);
    }

    /** Lets work with no visible end (e.g. a call answered with an error) finish: 1 s of idling. */
    public static void settle() {
        // Works on wall-clock time, so it always spends about 1 s, idling the looper every 50 ms,
        // however soon the queue empties.
        long end = System.currentTimeMillis() + 1000;
        until(() -> System.currentTimeMillis() > end);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intents of the screens started since the last call (each is handed out once). */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Drains the queue, so each started intent is returned by one call only; inserting at
        // index 0 reverses the order in which getNextStartedActivity yields them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(0, i);
        }
        return intents;
    }

    /** The intent that started this screen since the last call, or null (the others are dropped). */
    public static Intent started(Class<?> screen) {
        // Only the first match is returned, but started() has already drained every intent, so the
        // others are lost to later calls.
        for (Intent intent : started()) {
            // Intents with no component are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }
}
