/*
 * Exercises the message screens by feeding custom push payloads through push. The tests check the
 * unread counts kept by MsgMgr, the badge on the Me tab's message row, the badges on
 * MessageActivity's tabs and the rows each tab lists. Server data such as posts, comments and
 * likes is created by signing in as different accounts in turn and calling the API. Each test then
 * signs back in as the owner and stores that id with AccountManager, so the app loads the owner's
 * messages. Rows are read through first, which searches the view tree for the first loaded row of
 * a given bean type.
 */
package com.fenbezo.icos.ui.message;

import static com.fenbezo.icos.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.MessageCommentListItemBean;
import com.fenbezo.icos.bean.MessageLikeListItemBean;
import com.fenbezo.icos.bean.SysMsgItemBean;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.login.AccountManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void pushedCommentRaisesMeCountAndCommentTabListsIt() throws Exception {
        // another user comments on my post
        String me = TestServer.signIn("msg-me");
        // A post by me gives the other account something to comment on.
        String postId = call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "我的帖子").getString("postId");
        String other = TestServer.signIn("msg-other");
        call("/api/Post/addComment", "postId", postId, "content", "好看");
        // Switching back to me, both on the server and in AccountManager, makes the app ask for my
        // messages.
        TestServer.signIn("msg-me");
        AccountManager.saveUserId(me);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The Me tab holds the mine_message row whose badge the push is expected to update.
        home.findViewById(R.id.nav_bar_me).performClick();
        // A single pushed message of type 2 has to take the badge from hidden to "1".
        push("{\"type\":2}");
        TextView badge = (TextView) home.findViewById(R.id.mine_message).findViewById(R.id.number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        TestServer.tap(home.findViewById(R.id.mine_message));
        // The tap only records an intent, so the test builds MessageActivity from it itself.
        Intent intent = shadowOf(home).getNextStartedActivity();
        final Activity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        View root = messages.findViewById(R.id.message_root);
        // The list fills from the server after setup, so the test polls until a comment row
        // appears.
        TestServer.waitFor(() -> first(root, MessageCommentListItemBean.class) != null);
        MessageCommentListItemBean item = first(root, MessageCommentListItemBean.class);
        assertEquals(other, item.userId);
        assertEquals(postId, item.postId);
        assertEquals("好看", item.comment);
        // the comment tab is read: the count is gone
        assertEquals(0, MsgMgr.getAllNewMsgCount());
        // The badge hides only once the app reacts to the changed count, which is why this is a
        // wait and not a direct check.
        TestServer.waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void readingATabClearsOnlyItsCount() throws Exception {
        AccountManager.saveUserId(TestServer.signIn("msg-reader"));
        // The two readable pushes, of types 3 and 1, each add one unread message.
        push("{\"type\":3}");
        push("{\"type\":1,\"content\":\"欢迎\",\"time\":1}");
        // what cannot be read is dropped
        push("not json");
        push("{\"type\":9}");
        // The total of 2 is the type 3 and type 1 messages; the last two pushes leave it
        // unchanged.
        assertEquals(2, MsgMgr.getAllNewMsgCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("userId", AccountManager.getUserId());
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, so the tab badges show the stored counts before
        // they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TabHost tabs = (TabHost) messages.findViewById(R.id.tabhost);
        assertEquals(View.VISIBLE, count(tabs, 1).getVisibility());

        // Opening tab 1 must hide that tab's badge; the two checks that follow read counts that
        // have to stay at 1.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        TestServer.waitFor(() -> count(tabs, 1).getVisibility() == View.GONE);
        assertEquals(1, MsgMgr.getNewMsgCount(1));
        assertEquals("1", count(tabs, 2).getText().toString());
    }

    @Test
    public void likeAndSystemTabsListTheirMessages() throws Exception {
        String me = TestServer.signIn("msg-liked");
        String postId = call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "我的帖子").getString("postId");
        String fan = TestServer.signIn("msg-fan");
        // The fan likes my post, and the like tab must then list a row with the fan's id and the
        // post id.
        call("/Api/Post/praise", "postId", postId, "doPraise", "1");
        TestServer.signIn("msg-liked");
        AccountManager.saveUserId(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("userId", me);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        TabHost tabs = (TabHost) messages.findViewById(R.id.tabhost);
        View root = messages.findViewById(R.id.message_root);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        TestServer.waitFor(() -> first(root, MessageLikeListItemBean.class) != null);
        assertEquals(fan, first(root, MessageLikeListItemBean.class).userId);
        assertEquals(postId, first(root, MessageLikeListItemBean.class).postId);
        // a new account is welcomed
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        TestServer.waitFor(() -> first(root, SysMsgItemBean.class) != null);
        assertEquals("欢迎来到icos，快来发布你的第一张cos照片吧！", first(root, SysMsgItemBean.class).content);
    }

    /**
     * Gives a custom payload to the message handler that PushAgent holds, the way a delivered push
     * would reach it. It then idles the main looper so any UI updates it posted have run before
     * the caller asserts.
     */
    private static void push(String custom) {
        UMessage msg = new UMessage();
        msg.custom = custom;
        PushAgent.getInstance(AcgnApp.getInstance()).getMessageHandler().dealWithCustomMessage(AcgnApp.getInstance(), msg);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the red count text inside the tab header at index, the badge the tests check for
     * visibility and number.
     */
    private static TextView count(TabHost tabs, int index) {
        return (TextView) tabs.getTabWidget().getChildTabViewAt(index).findViewById(R.id.tab_red_count_text);
    }

    /** The first row of the given type in the tab lists, once it has loaded. */
    private static <T> T first(View view, Class<T> type) {
        // A list ends the search down this branch: it returns its first adapter item only if that
        // item has the requested type, and null for an empty list or a list of another type, so
        // the search moves on to the next sibling.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            Object item = list.getAdapter() == null || list.getAdapter().isEmpty() ? null : list.getAdapter().getItem(0);
            return type.isInstance(item) ? type.cast(item) : null;
        }
        // Depth-first over the children, returning the first match; a view that is neither a group
        // nor a list gives null. For example, when asked for MessageLikeListItemBean, the comment
        // list yields null and the search goes on to the like list.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T item = first(((ViewGroup) view).getChildAt(i), type);
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}
