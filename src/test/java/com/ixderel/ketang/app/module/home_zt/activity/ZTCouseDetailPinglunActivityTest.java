/*
 * Robolectric tests for ZTCouseDetailPinglunActivity, the comment list of course 1. They run
 * against a signed-in SchoolServer and read its reviews array back to check what the screen sent.
 * setUp waits until the RecyclerView exists and has an adapter. review finds one stored comment by
 * id, and write types text and taps text_add, which is how every new comment is posted. The tests
 * cover list order and who may delete, liking and unliking, adding and then deleting, and empty
 * input being refused by the screen and by the server.
 */
package com.ixderel.ketang.app.module.home_zt.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

import school.server.SchoolServer;

import static com.ixderel.ketang.app.CourseTestSupport.item;
import static com.ixderel.ketang.app.CourseTestSupport.settle;
import static com.ixderel.ketang.app.CourseTestSupport.startSignedIn;
import static com.ixderel.ketang.app.CourseTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZTCouseDetailPinglunActivityTest {

    private SchoolServer server;
    private ZTCouseDetailPinglunActivity screen;
    private RecyclerView comments;

    @Before
    public void setUp() throws Exception {
        server = startSignedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZTCouseDetailPinglunActivity.class).putExtra("id", "1");
        screen = Robolectric.buildActivity(ZTCouseDetailPinglunActivity.class, intent).setup().get();
        // Both checks are needed: the view may be absent, and the adapter unset, until the first
        // response has been handled.
        waitUntil(() -> screen.findViewById(R.id.recycle) != null
                && ((RecyclerView) screen.findViewById(R.id.recycle)).getAdapter() != null);
        comments = screen.findViewById(R.id.recycle);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private JsonObject review(String id) {
        // A linear scan of the server's stored reviews. It returns null when no entry has that id,
        // which is how the tests confirm a deletion.
        for (JsonElement e : server.data.getAsJsonArray("reviews")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void write(String content) {
        ((EditText) screen.findViewById(R.id.edit_comment)).setText(content);
        screen.findViewById(R.id.text_add).performClick();
    }

    @Test
    public void listsNewestFirstAndOnlyOwnCommentsCanBeDeleted() {
        // Three rows are shown, while the last test finds four entries stored on the server.
        assertEquals(3, comments.getAdapter().getItemCount());
        View mine = item(comments, 0);
        assertEquals("李明", text(mine, R.id.text_name));
        assertEquals("数据透视表那一节很实用。", text(mine, R.id.text_content));
        // img_delete is shown only on the signed-in student's own comment.
        assertTrue(mine.findViewById(R.id.img_delete).isShown());
        View other = item(comments, 1);
        assertEquals("赵婷", text(other, R.id.text_name));
        assertFalse(other.findViewById(R.id.img_delete).isShown());
        assertEquals("王芳", text(item(comments, 2), R.id.text_name));
        assertEquals("2", text(item(comments, 2), R.id.text_like_count));
    }

    @Test
    public void likeAndUnlikeAreKeptByTheServer() throws Exception {
        // Liking row 1 raises its count from 0 to 1 at once.
        item(comments, 1).findViewById(R.id.img_like).performClick();
        assertEquals("1", text(item(comments, 1), R.id.text_like_count));
        // 王芳's comment: liked by this student before.
        item(comments, 2).findViewById(R.id.img_like).performClick();
        // Row 2 was already liked, so this tap unlikes it and its count drops from 2 to 1.
        assertEquals("1", text(item(comments, 2), R.id.text_like_count));
        // On the server, review 2 gains a like and review 1 loses one, so each ends with a single
        // like; the stored values are user ids.
        waitUntil(() -> review("2").getAsJsonArray("likes").size() == 1 && review("1").getAsJsonArray("likes").size() == 1);
        // Review 2's like is user 1, the signed-in student; review 1 keeps only user 3's like.
        assertEquals(1, review("2").getAsJsonArray("likes").get(0).getAsInt());
        assertEquals(3, review("1").getAsJsonArray("likes").get(0).getAsInt());
    }

    @Test
    public void addingShowsTheNewCommentOnTopAndDeletingRemovesIt() throws Exception {
        write("讲义整理得很好");
        // Four rows once the comment is posted, with the new one on top; the input field is
        // cleared afterwards.
        waitUntil(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_comment)).getText().toString());
        assertEquals("讲义整理得很好", text(item(comments, 0), R.id.text_content));
        // One name per user: the new comment's and the older one's of the same student.
        assertEquals("李明", text(item(comments, 0), R.id.text_name));
        assertEquals("李明", text(item(comments, 1), R.id.text_name));
        // The new comment is stored as review 5 and belongs to user 1.
        assertEquals(1, review("5").getAsJsonObject("user").get("id").getAsInt());

        item(comments, 0).findViewById(R.id.img_delete).performClick();
        // Deleting asks for confirmation first. Windows.find locates the dialog's views, and
        // tapping down confirms the deletion.
        assertEquals("确认删除这条评论吗?", ((TextView) Windows.find(R.id.dialog_content)).getText().toString());
        Windows.find(R.id.down).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(review("5"));
    }

    @Test
    public void anEmptyCommentIsRefusedByTheScreenAndABlankOneByTheServer() throws Exception {
        // An empty string is refused by the screen with one toast. Three spaces pass the screen's
        // check and are refused by the server with another.
        write("");
        assertEquals("填写评论不能为空", ShadowToast.getTextOfLatestToast());
        write("   ");
        waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // Settles so any late reload has finished before counting: four reviews are still stored
        // and three rows are still shown.
        settle();
        JsonArray reviews = server.data.getAsJsonArray("reviews");
        assertEquals(4, reviews.size());
        assertEquals(3, comments.getAdapter().getItemCount());
    }
}
