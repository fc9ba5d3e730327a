/*
 * Tests ZTCouseHtmlActivity, which shows a non-video task of course 1 from a signed-in local
 * SchoolServer. open() passes only the task id and the screen fetches the task itself, so each
 * test waits for the WebView shadow to record a load. A text task arrives as HTML data and a
 * document task as a URL on the server. Opening either marks it finish in the server's progress
 * data; a locked task shows a toast and leaves no progress entry.
 */
package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixderel.ketang.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZTCouseHtmlActivityTest {

    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ZTCouseHtmlActivity open(String taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTCouseHtmlActivity.class).putExtra("id", taskId);
        return Robolectric.buildActivity(ZTCouseHtmlActivity.class, intent).setup().get();
    }

    /**
     * getAsJsonObject returns null for a task with no entry, which the locked-task test asserts.
     */
    private JsonObject progress(String taskId) {
        return server.data.getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("tasks").getAsJsonObject(taskId);
    }

    @Test
    public void aTextTaskIsShownAsHtmlAndCountsAsLearned() throws Exception {
        ZTCouseHtmlActivity screen = open("104");
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webView));
        waitUntil(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("Ctrl+C 复制"));
        assertEquals("finish", progress("104").get("status").getAsString());

        // Back finishes the screen with result code 1 for the caller.
        screen.onBackPressed();
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDocumentTaskOpensItsPageOnTheServer() throws Exception {
        ZTCouseHtmlActivity screen = open("105");
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webView));
        waitUntil(() -> page.getLastLoadedUrl() != null);
        // A document task is loaded by URL, so getLastLoadedUrl is set rather than the loaded
        // data.
        assertEquals(server.baseUrl() + "/media/doc-105.html", page.getLastLoadedUrl());
        assertEquals("finish", progress("105").get("status").getAsString());
    }

    @Test
    public void aTaskStillLockedIsRefused() throws Exception {
        ZTCouseHtmlActivity screen = open("303");
        waitUntil(() -> "请先完成前面的任务".equals(ShadowToast.getTextOfLatestToast()));
        // settling after the toast gives any late load the chance to happen before the test
        // asserts that none did.
        settle();
        assertNull(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL());
        assertNull(progress("303"));
    }
}
