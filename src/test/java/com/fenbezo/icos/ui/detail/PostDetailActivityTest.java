/*
 * Exercises what a signed-in reader does in PostDetailActivity: reading a post's rows, praising,
 * collecting, sharing, deleting, voting and following. Each test sets up its data through Posts
 * and direct TestServer API calls. Most steps click a view and then poll with TestServer.waitFor
 * until the UI or a drawable level reflects the server's answer, then confirm with another server
 * call. Two tests keep CollectListActivity alive beside the detail to check that changes made in
 * the detail reach that list.
 */
package com.fenbezo.icos.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.ui.discover.activity.ActivityDetailListActivity;
import com.fenbezo.icos.ui.mine.collect.CollectListActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a reader does in a post's detail. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void openFromFeedShowsImagesTextPraisesCommentsAndLoadsMore() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("海边外景", "11", "1");
        Posts.signIn("fan");
        // One praise and eleven comments are set up before opening, so one comment is left for a
        // second page.
        TestServer.call("/Api/Post/praise", "postId", postId, "doPraise", "1");
        for (int i = 0; i < 11; i++) {
            TestServer.call("/api/Post/addComment", "postId", postId, "content", "评论" + i);
        }
        PostDetailActivity detail = Posts.openDetail(postId);
        final ListView list = detail.findViewById(R.id.list);

        // Row 0 is the header with the text and the works, row 1 the image, row 2 the praised
        // faces, row 3 the comment total and row 4 onward the comments.
        assertEquals("海边外景", ((TextView) Posts.row(list, 0).findViewById(R.id.content_text)).getText().toString());
        assertEquals("星海旅人", ((TextView) Posts.row(list, 0).findViewById(R.id.works_text)).getText().toString());
        final ImageView image = Posts.row(list, 1).findViewById(R.id.image);
        // The image arrives asynchronously; each poll advances the looper 200 ms and stops once a
        // BitmapDrawable 8 pixels wide is set.
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8;
        });
        // a row made anew once the picture is in memory, as scrolling makes one, keeps room for it
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.image).getLayoutParams().height != 0);
        // One user praised, so the first face slot shows and the second stays hidden.
        assertEquals(View.VISIBLE, Posts.row(list, 2).findViewById(R.id.face_1).getVisibility());
        assertEquals(View.GONE, Posts.row(list, 2).findViewById(R.id.face_2).getVisibility());
        assertEquals("评论（11）", ((TextView) Posts.row(list, 3).findViewById(R.id.comment_count_text)).getText().toString());
        // Row 4 holds the last comment added, so comments are listed newest first.
        assertEquals("评论10", ((TextView) Posts.row(list, 4).findViewById(R.id.content_text)).getText().toString());
        // Ten of the eleven comments load at first.
        assertEquals(10, Posts.comments(list));

        // Selecting the last row and advancing the looper a second leads to the next page; the
        // wait ends at 11 comments.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> Posts.comments(list) == 11);
    }

    @Test
    public void praiseInListAndDetailTotalsFollow() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("棚拍", "12", "1");
        Posts.signIn("fan");
        // The post is collected first so the collect list has a row to praise from.
        TestServer.call("/Api/Collection/do", "postId", postId, "action", "1");
        ActivityController<CollectListActivity> controller = Robolectric.buildActivity(CollectListActivity.class).setup();
        CollectListActivity collect = controller.get();
        final ListView list = TestServer.find(collect.getWindow().getDecorView(), ListView.class);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        Posts.row(list, 0).findViewById(R.id.praise_num_layout).performClick();
        // contentEquals compares with the CharSequence that getText returns.
        TestServer.waitFor(() -> "1".contentEquals(((TextView) Posts.row(list, 0).findViewById(R.id.praise_num_text)).getText()));

        list.performItemClick(Posts.row(list, 0), 0, 0);
        final PostDetailActivity detail = Posts.next(collect);
        // The list is paused and stopped as if covered by the detail; start and resume later make
        // it show its rows again.
        controller.pause().stop();
        final ImageView praise = detail.findViewById(R.id.praise_btn);
        // Level 1 marks the praise made from the list; the detail must show it once loaded.
        TestServer.waitFor(() -> praise.getDrawable().getLevel() == 1);
        praise.performClick();
        // the praised faces go once the detail has reloaded them: header, image, comment total, no comment
        final ListView rows = detail.findViewById(R.id.list);
        TestServer.waitFor(() -> praise.getDrawable().getLevel() == 0 && rows.getAdapter().getCount() == 4);
        // The list row already reads 0 while the list is stopped.
        assertEquals("0", ((TextView) Posts.row(list, 0).findViewById(R.id.praise_num_text)).getText().toString());
        praise.performClick();
        TestServer.waitFor(() -> praise.getDrawable().getLevel() == 1);
        // back in the list, which checks its rows against PostStatisticsDataCache, the total stays
        controller.start().resume();
        assertEquals("1", ((TextView) Posts.row(list, 0).findViewById(R.id.praise_num_text)).getText().toString());
        assertEquals(1, TestServer.call("/api/Post/praisedUsers", "postId", postId).getInt("praiseTotal"));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("日常", "13", "1");
        Posts.signIn("fan");
        PostDetailActivity detail = Posts.openDetail(postId);
        final ImageView collect = detail.findViewById(R.id.collect_btn);
        // Level 0 means not collected. Each click toggles the level, and the server's isCollect
        // follows.
        assertEquals(0, collect.getDrawable().getLevel());
        collect.performClick();
        TestServer.waitFor(() -> collect.getDrawable().getLevel() == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.call("/Api/Collection/isCollect", "postId", postId).getBoolean("isCollect"));
        collect.performClick();
        TestServer.waitFor(() -> collect.getDrawable().getLevel() == 0);
        assertFalse(TestServer.call("/Api/Collection/isCollect", "postId", postId).getBoolean("isCollect"));
    }

    @Test
    public void shareToWeiboAndQQ() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("分享", "11", "1");
        Posts.signIn("fan");
        PostDetailActivity detail = Posts.openDetail(postId);
        // Share targets 0 and 1 in the dialog's grid are picked in turn; each must close the
        // dialog.
        for (int target : new int[] {0, 1}) {
            detail.findViewById(R.id.mini_menu_btn).performClick();
            GridView items = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
            items.performItemClick(null, target, target);
            TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Neither share produced any toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteOwnPostAndListsDropIt() throws Exception {
        Posts.signIn("author");
        String postId = Posts.publish("要删的", "11", "1");
        // The author collects their own post so there is a list row that deleting must remove.
        TestServer.call("/Api/Collection/do", "postId", postId, "action", "1");
        CollectListActivity collect = Robolectric.buildActivity(CollectListActivity.class).setup().get();
        final ListView list = TestServer.find(collect.getWindow().getDecorView(), ListView.class);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        final PostDetailActivity detail = Posts.openDetail(postId);
        detail.findViewById(R.id.mini_menu_btn).performClick();
        GridView actions = ShadowDialog.getLatestDialog().findViewById(R.id.action_gridview);
        // Action 0 in the menu's action grid leads to the delete confirmation.
        actions.performItemClick(null, 0, 0);
        Posts.pressInDialog(R.string.dialog_btn_del);
        TestServer.waitFor(detail::isFinishing);
        // The collect list, still alive, holds no rows once the detail has finished.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void voteFromDetailThenSecondVoteIsRefused() throws Exception {
        Posts.signIn("author");
        // These publish arguments differ from the other tests; this post is expected to offer the
        // vote button.
        String postId = Posts.publish("泳装", "21", "2");
        Posts.signIn("voter");
        PostDetailActivity first = Posts.openDetail(postId);
        // Two detail screens of the same post both show the vote button; voting on the first
        // leaves the second's button in place.
        PostDetailActivity second = Posts.openDetail(postId);
        final View vote = first.findViewById(R.id.vote_btn);
        final View again = second.findViewById(R.id.vote_btn);
        TestServer.waitFor(() -> vote.getVisibility() == View.VISIBLE && again.getVisibility() == View.VISIBLE);
        vote.performClick();
        TestServer.waitFor(() -> vote.getVisibility() == View.GONE);
        // The dialog after voting offers to look at the results, which starts
        // ActivityDetailListActivity.
        Posts.pressInDialog(R.string.vote_result_look);
        assertEquals(ActivityDetailListActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // the second screen still offers the vote: the server refuses it and the refusal is shown
        again.performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // getVoteList takes post ids as a JSON array string; the vote count stays 1 after the
        // refused second vote.
        assertEquals(1, TestServer.call("/api/Activity/getVoteList", "postIds", "[\"" + postId + "\"]")
                .getJSONArray("list").getJSONObject(0).getInt("voteCount"));
    }

    @Test
    public void followAuthorFromDetail() throws Exception {
        String author = Posts.signIn("author");
        String postId = Posts.publish("关注我", "11", "1");
        Posts.signIn("fan");
        PostDetailActivity detail = Posts.openDetail(postId);
        // The follow button sits in the header row and hides after a successful follow.
        final View follow = Posts.row((ListView) detail.findViewById(R.id.list), 0).findViewById(R.id.follow_btn);
        TestServer.waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        TestServer.waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.call("/Api/Followuser/getStatus", "userId", author).getBoolean("follow"));
    }
}
