/*
 * Tests WorksDetailActivity opened with a worksId extra. It covers the header and posts of works
 * 1, wishing to play a role, subscribing to and unsubscribing from works 2, and the not-found
 * prompt for works 99. Users are signed in through the TestServer rule and set as current with
 * AccountManager. The subscribed helper reads a user's subscriptions back from the server as a
 * JSON array string of worksIds, and RssListActivityTest uses it too.
 */
package com.fenbezo.icos.ui.works;

import static com.fenbezo.icos.TestServer.text;
import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.BesePostBean;
import com.fenbezo.icos.ui.login.AccountManager;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorksDetailActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void worksPageShowsItsPostsAndRolesAndTakesAWish() throws Exception {
        TestServer.signIn("works-coser");
        // The post is added by works-coser before works-viewer becomes the current user, so the
        // posts grid is expected to hold exactly this one post.
        String postId = call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "worksId", "1").getString("postId");
        AccountManager.saveUserId(TestServer.signIn("works-viewer"));

        WorksDetailActivity activity = open("1");
        View header = activity.findViewById(R.id.header_layout);
        // The other header fields are read once the works name has loaded.
        TestServer.waitFor(() -> "星海旅人".equals(text(header, R.id.works_name)));
        assertEquals("科幻/冒险", text(header, R.id.works_tag));
        assertEquals("0人订阅", text(header, R.id.works_rss_total));
        assertEquals("少年少女驾驶星舰穿越银河的冒险故事。", text(header, R.id.summary_content));
        TabHost tabs = (TabHost) activity.findViewById(R.id.tabhost);
        GridView posts = find(activity.findViewById(R.id.pager), GridView.class);
        TestServer.waitFor(() -> posts.getCount() == 1);
        assertEquals(postId, ((BesePostBean) posts.getItemAtPosition(0)).postId);

        // Tab 1 is selected first so that the roles page is shown before its grid is read from the
        // pager's second child.
        tabs.setCurrentTab(1);
        GridView roles = find(((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(1), GridView.class);
        TestServer.waitFor(() -> roles.getChildCount() == 3);
        View role = roles.getChildAt(0);
        role.findViewById(R.id.wish_play_layout).performClick();
        // After the wish the role's count reads 1, and its wish layout is then disabled.
        TestServer.waitFor(() -> "1".equals(text(roles.getChildAt(0), R.id.wish_play_count)));
        assertFalse(roles.getChildAt(0).findViewById(R.id.wish_play_layout).isEnabled());
    }

    @Test
    public void subscribeAndUnsubscribeFromTheWorksPage() throws Exception {
        String me = TestServer.signIn("works-fan");
        AccountManager.saveUserId(me);
        WorksDetailActivity activity = open("2");
        Button rss = (Button) activity.findViewById(R.id.rss_state_btn);
        TestServer.waitFor(() -> "订阅".contentEquals(rss.getText()));

        rss.performClick();
        // Right after the click, before the server has answered, the button reads 订阅中.
        assertEquals("订阅中", rss.getText().toString());
        TestServer.waitFor(() -> "已订阅".contentEquals(rss.getText()));
        assertEquals("[\"2\"]", subscribed(me));

        rss.performClick();
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "取消订阅");
        TestServer.waitFor(() -> "订阅".contentEquals(rss.getText()));
        assertEquals("[]", subscribed(me));
    }

    @Test
    public void aWorksThatIsGoneShowsNotFound() throws Exception {
        WorksDetailActivity activity = open("99");
        // the page's own prompt, over the header and both tabs
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        // The prompt is the page's last child; for a missing works its button stays gone.
        View prompt = page.getChildAt(page.getChildCount() - 1);
        TestServer.waitFor(() -> prompt.findViewById(R.id.prompt_icon).isShown());
        assertEquals(View.GONE, prompt.findViewById(R.id.prompt_btn).getVisibility());
    }

    /**
     * Collects the worksId of each entry in the server's userRssList reply, in the order the
     * server gives; one subscription to works 2 yields ["2"], and none yields [].
     */
    static String subscribed(String userId) throws Exception {
        JSONArray list = call("/Api/Followwork/userRssList", "userId", userId).getJSONArray("list");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            ids.put(list.getJSONObject(i).getString("worksId"));
        }
        return ids.toString();
    }

    /**
     * Builds and sets up the activity with the worksId extra that the screen reads.
     */
    private static WorksDetailActivity open(String worksId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksDetailActivity.class)
                .putExtra("worksId", worksId);
        return Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
    }
}
