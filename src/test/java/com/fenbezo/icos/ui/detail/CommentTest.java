/*
 * Drives comments on a post through PostDetailActivity, SendCommentActivity and
 * SubCommentListActivity against the TestServer rule. Users take turns through Posts.signIn, and
 * the starting data is seeded with direct API calls. open and send call pause, stop, restart,
 * start and resume on the screen beneath through the instrumentation. They choose stop and restart
 * by whether the send screen's theme is translucent. Results are checked both in list rows and by
 * asking the server.
 */
package com.fenbezo.icos.ui.detail;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.fenbezo.icos.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.CommentItemBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comments, replies and the comment menu of a post. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Rule
    public final TestServer mServer = new TestServer();

    /**
     * Opens the send screen that the given one has just started, as Android does: the screen
     * beneath is paused, and stopped too unless the send screen's theme is translucent.
     */
    private static SendCommentActivity open(Activity beneath) throws Exception {
        // Posts.next gives the screen that beneath has just started; here it is the send screen.
        SendCommentActivity send = Posts.next(beneath);
        getInstrumentation().callActivityOnPause(beneath);
        if (opaque(send)) {
            getInstrumentation().callActivityOnStop(beneath);
        }
        return send;
    }

    /** Sends the comment, then brings the screen beneath back as Android does once the send screen closes. */
    private static void send(SendCommentActivity send, Activity beneath, String content) throws Exception {
        ((EditText) send.findViewById(R.id.content_edit)).setText(content);
        send.findViewById(R.id.send).performClick();
        // Waiting until the send screen finishes ensures the send completed before the screen
        // beneath is brought back.
        TestServer.waitFor(send::isFinishing);
        if (opaque(send)) {
            getInstrumentation().callActivityOnRestart(beneath);
            getInstrumentation().callActivityOnStart(beneath);
        }
        // Resume runs in every case, because open always paused the screen beneath.
        getInstrumentation().callActivityOnResume(beneath);
    }

    private static boolean opaque(Activity activity) {
        // Reads windowIsTranslucent from the activity's theme; when it is absent the default false
        // applies, so such a theme counts as opaque.
        TypedArray theme = activity.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean opaque = !theme.getBoolean(0, false);
        theme.recycle();
        return opaque;
    }

    @Test
    public void commentOnPostAndEmptyCommentIsRefused() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("求评论", "11", "1");
        Posts.signIn("fan");
        PostDetailActivity detail = Posts.openDetail(postId);
        detail.findViewById(R.id.comment_text).performClick();
        SendCommentActivity send = open(detail);
        // Sending while the field is still empty must toast a refusal and keep the send screen
        // open.
        send.findViewById(R.id.send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        // The same send screen is reused once it has been refused.
        send(send, detail, "真好看");
        final ListView list = detail.findViewById(R.id.list);
        TestServer.waitFor(() -> Posts.comments(list) == 1);
        // In this post's list, row 2 carries the comment count and row 3 the first comment.
        assertEquals("评论（1）", text(Posts.row(list, 2), R.id.comment_count_text));
        assertEquals("真好看", text(Posts.row(list, 3), R.id.content_text));
    }

    @Test
    public void replyReportAndDeleteThroughCommentMenu() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("热闹", "11", "1");
        Posts.signIn("fan");
        TestServer.call("/api/Post/addComment", "postId", postId, "content", "粉丝的评论");
        Posts.signIn("reader");
        TestServer.call("/api/Post/addComment", "postId", postId, "content", "我的评论");
        PostDetailActivity detail = Posts.openDetail(postId);
        final ListView list = detail.findViewById(R.id.list);
        // Two comments exist, and row 4 is the fan's; the signed-in reader acts on someone else's
        // comment.
        assertEquals("粉丝的评论", text(Posts.row(list, 4), R.id.content_text));

        list.performItemClick(Posts.row(list, 4), 4, 4);
        // On another user's comment, menu choice 1 reports it, as the toast confirms.
        Posts.chooseInDialog(1);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        list.performItemClick(Posts.row(list, 4), 4, 4);
        // Choice 0 on the same menu opens the send screen as a reply to that comment.
        Posts.chooseInDialog(0);
        send(open(detail), detail, "回复粉丝");
        // The reply shows as subTotal on adapter item 4, polled until the list has reloaded.
        TestServer.waitFor(() -> ((CommentItemBean) list.getAdapter().getItem(4)).subTotal == 1);
        assertEquals("回复粉丝", text(Posts.row(list, 4).findViewById(R.id.sub_comment_layout), R.id.content_text));

        // On row 3, choice 1 leads to a delete confirmation rather than a report. After deletion
        // one comment remains, in the list and on the server.
        list.performItemClick(Posts.row(list, 3), 3, 3);
        Posts.chooseInDialog(1);
        Posts.pressInDialog(R.string.dialog_btn_del);
        TestServer.waitFor(() -> Posts.comments(list) == 1);
        assertEquals(1, TestServer.call("/api/Post/commentList", "postId", postId).getInt("total"));
    }

    @Test
    public void readAllRepliesOfAComment() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("盖楼", "11", "1");
        Posts.signIn("fan");
        // The id returned here makes the six calls below replies to this comment.
        String commentId = TestServer.call("/api/Post/addComment", "postId", postId, "content", "一楼").getString("id");
        for (int i = 0; i < 6; i++) {
            TestServer.call("/api/Post/addComment", "postId", postId, "content", "回复" + i, "commentId", commentId);
        }
        PostDetailActivity detail = Posts.openDetail(postId);
        View total = Posts.row((ListView) detail.findViewById(R.id.list), 3).findViewById(R.id.sub_comment_total_text);
        // The detail shows only the reply total for the comment, not the replies themselves.
        assertEquals("共6条回复", ((TextView) total).getText().toString());
        total.performClick();
        SubCommentListActivity replies = Posts.next(detail);
        final ListView list = TestServer.find(replies.getWindow().getDecorView(), ListView.class);
        // Seven rows: the parent comment first, then the six replies in sending order.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("一楼", text(Posts.row(list, 0), R.id.content_text));
        assertEquals("回复5", text(Posts.row(list, 6), R.id.content_text));

        // reply there: once the send screen closes, the list shows the reply as its last row
        TestServer.tap(replies.findViewById(R.id.comment_text));
        // The tap starts the send screen, and open lays it over the reply list.
        send(open(replies), replies, "第八条：返图已发");
        TestServer.waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("第八条：返图已发", text(Posts.row(list, 7), R.id.content_text));

        // the screen also opens without a parent comment: a comment sent from it goes to the post
        Intent intent = new Intent(replies, SubCommentListActivity.class).putExtra("postId", postId);
        // Built with only postId and no parent comment. The server total moves from 1 to 2
        // although seven replies now exist, so the comment sent here was added to the post itself.
        SubCommentListActivity bare = Robolectric.buildActivity(SubCommentListActivity.class, intent).setup().get();
        TestServer.tap(bare.findViewById(R.id.comment_text));
        send(open(bare), bare, "楼外评论");
        assertEquals(2, TestServer.call("/api/Post/commentList", "postId", postId).getInt("total"));
    }
}
