/*
 * Drives HomeActivity against the TestServer. The checks cover the friends and public feeds with
 * paging and pull-to-refresh, the discover tab's cards and banner tap, the "me" tab's counts and
 * page link, and the double back to exit. Posts are created through the server API under a
 * signed-in user before the activity is built. Helpers walk the visible view tree to find lists
 * and texts, and drag() synthesises a finger gesture. A feed page holds 20 posts, so the counts
 * checked below are 20, then 24 or 26.
 */
package com.fenbezo.icos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.ui.base.webview.WebViewActivity;
import com.fenbezo.icos.ui.discover.ViewGroupPager;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.mine.homepage.HomePageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home's three tabs and the double back. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    private void post(String content) throws Exception {
        TestServer.call("/api/Post/addPost", "imgs", "[\"" + mServer.getBaseUrl() + "/img/placeholder.png\"]",
                "content", content);
    }

    private static void signIn(String openUid) throws Exception {
        AccountManager.saveUserId(TestServer.signIn(openUid));
    }

    /**
     * Walks the tree depth first and keeps only shown views, so results come in layout order. That
     * order is why feeds.get(0) is the friends list.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.isShown()) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * True when any shown TextView contains the text as a substring.
     */
    private static boolean shows(HomeActivity home, String text) {
        for (TextView view : find(home.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Valid only for lists whose adapter items are CosListItemBean.
     */
    private static String content(ListView list, int position) {
        return ((CosListItemBean) list.getAdapter().getItem(position)).content;
    }

    /** A finger drags the view by dy (positive: down). */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        // The finger starts 50 px from the top for a downward drag and 50 px above the bottom for
        // an upward one. The move is split into 20 steps 10 ms apart, so with dy = 1000 each step
        // covers 50 px and the finger lifts at t + 200.
        float x = view.getWidth() / 2f, y = dy > 0 ? 50 : view.getHeight() - 50;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void feedsRefreshAndLoadMore() throws Exception {
        signIn("qq-stranger");
        post("路人的帖子");
        signIn("qq-me");
        // The current user posts 24 times and the stranger once, so the friends feed holds 24
        // posts and the public feed later holds 26.
        for (int i = 0; i < 24; i++) {
            post("我的帖子" + i);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the pager holds the friends feed and the public feed
        List<ListView> feeds = find(home.getWindow().getDecorView(), ListView.class);
        ListView friends = feeds.get(0), everyone = feeds.get(1);
        TestServer.waitFor(() -> friends.getAdapter().getCount() == 20);
        // Newest comes first, so the last post made tops the first page.
        assertEquals("我的帖子23", content(friends, 0));

        // the lists listen to scrolling half a second after they are made; near the end the next page comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Selecting the last of 20 rows loads the next page, which adds the remaining 4.
        friends.setSelection(19);
        TestServer.waitFor(() -> friends.getAdapter().getCount() == 24);
        friends.setSelection(0);
        post("新帖子");
        // the footer shows its result for a second first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The drag goes to the list's parent and pulls down by 1000 px to refresh. After the
        // refresh the post just made comes first.
        drag((View) friends.getParent(), 1000);
        TestServer.waitFor(() -> content(friends, 0).equals("新帖子"));

        TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
        // Tab 1 holds the public feed.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        TestServer.waitFor(() -> everyone.getAdapter().getCount() == 20);
        assertEquals("新帖子", content(everyone, 0));
        everyone.setSelection(19);
        TestServer.waitFor(() -> everyone.getAdapter().getCount() == 26);
        // Its second page reaches 24 + 1 + 1 = 26 posts, and the stranger's post, the oldest, is
        // last at position 25.
        assertEquals("路人的帖子", content(everyone, 25));
    }

    @Test
    public void discoverShowsItsCardsAndABannerOpensItsPage() throws Exception {
        signIn("qq-me");
        post("热门帖子");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_bar_discover).performClick();
        // The discover tab has loaded once the server-supplied text appears.
        TestServer.waitFor(() -> shows(home, "夏日泳装季"));
        assertTrue(shows(home, home.getString(R.string.popular_coser)));
        assertTrue(shows(home, home.getString(R.string.discover_hot_cos)));

        View banner = find(home.getWindow().getDecorView(), ViewGroupPager.class).get(0);
        TestServer.pace();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart act as a tap on the banner pager.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner opens WebViewActivity with the URL from the server data.
        assertEquals(mServer.getBaseUrl() + "/web/works?worksId=1", web.getStringExtra("url"));
    }

    @Test
    public void meShowsOwnCountsAndMenuThenADoubleBackExits() throws Exception {
        signIn("qq-me");
        // Subscribing to two works should make the subscription counter read "2".
        TestServer.call("/Api/Followwork/addRssWorks", "worksIds", "[\"1\",\"2\"]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_bar_me).performClick();
        // The name shown is the prefix followed by the user id, and waiting for it shows the
        // profile has loaded.
        TestServer.waitFor(() -> shows(home, "用户" + AccountManager.getUserId()));
        TextView subscriptions = home.findViewById(R.id.subscribe).findViewById(R.id.number);
        assertEquals("2", subscriptions.getText().toString());
        assertTrue(shows(home, home.getString(R.string.home_header_fans, "0")));
        TestServer.tap(home.findViewById(R.id.mine_page));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());

        // The first back press only shows a toast and leaves the activity running. The second
        // press finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.back_to_exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
