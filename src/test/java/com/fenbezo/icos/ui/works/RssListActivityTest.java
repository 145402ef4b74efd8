/*
 * Tests the subscription screens against the TestServer rule. These are a user's own list in
 * RssUserListActivity, the list of all works in RssNormalListActivity reached from it, the
 * recommendation list in RssRecomListActivity, and the hot users screen that leads on to
 * HomeActivity. A subscription made on one screen is checked on the other screen that is still
 * open, and also on the server through subscribed, which is shared with WorksDetailActivityTest.
 * The start helper asserts that a captured intent targets the expected class before building the
 * activity from it.
 */
package com.fenbezo.icos.ui.works;

import static com.fenbezo.icos.TestServer.text;
import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static com.fenbezo.icos.ui.works.WorksDetailActivityTest.subscribed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.HotUserBean;
import com.fenbezo.icos.bean.WorksItemInfoBean;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.attention.RssHotUserActivity;
import com.fenbezo.icos.ui.login.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RssListActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void mySubscriptionsFollowWhatIsSubscribedFromAllWorks() throws Exception {
        // The id returned by signing in is saved as the current user and also put into the intent,
        // so the list shown is this user's own.
        String me = TestServer.signIn("rss-me");
        AccountManager.saveUserId(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssUserListActivity.class)
                .putExtra("userId", me);
        RssUserListActivity mine = Robolectric.buildActivity(RssUserListActivity.class, intent).setup().get();
        assertEquals("我订阅的", text(mine.getWindow().getDecorView(), R.id.title));
        View more = mine.findViewById(R.id.prompt_btn);
        // With nothing subscribed yet, the prompt button is shown once loading ends.
        TestServer.waitFor(() -> more.isShown());
        assertEquals(View.GONE, mine.findViewById(R.id.bottom_layout).getVisibility());

        TestServer.tap(more);
        Activity all = start(shadowOf(mine).getNextStartedActivity(), RssNormalListActivity.class);
        ListView allList = find(all.findViewById(R.id.content), ListView.class);
        TestServer.waitFor(() -> allList.getCount() == 5);
        assertEquals(View.GONE, all.findViewById(R.id.bottom_layout).getVisibility());
        // Works 3 is looked up by its id, so the test does not depend on the order in which the
        // server lists works.
        int row = position(allList, "3");
        allList.getChildAt(row).findViewById(R.id.rss_state_btn).performClick();
        // Polls the bean's flag rather than the button text, then checks that the text matches.
        TestServer.waitFor(() -> ((WorksItemInfoBean) allList.getItemAtPosition(row)).isSubscribed);
        assertEquals("已订阅", text(allList.getChildAt(row), R.id.rss_state_btn));
        ListView myList = find(mine.findViewById(R.id.content), ListView.class);
        // The user's own list, still open, must update to the one subscribed works without being
        // reopened.
        TestServer.waitFor(() -> myList.getChildCount() == 1);
        assertEquals("魔法学园", text(myList.getChildAt(0), R.id.works_name));
        // The bottom layout, hidden while nothing was subscribed, is shown once one works is
        // subscribed.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.bottom_layout).getVisibility());

        myList.getChildAt(0).findViewById(R.id.rss_state_btn).performClick();
        // Unsubscribing asks first, and only 取消订阅 in the dialog carries it out.
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "取消订阅");
        TestServer.waitFor(() -> myList.getCount() == 0);
        assertEquals("[]", subscribed(me));
        // The matching row in the all-works list must flip back to unsubscribed as well.
        TestServer.waitFor(() -> !((WorksItemInfoBean) allList.getItemAtPosition(row)).isSubscribed);
    }

    @Test
    public void recommendationsLeadToHotUsersAndHome() throws Exception {
        // rss-star is signed in first so the server knows a second user, and the hot users list
        // then holds exactly that one row.
        String star = TestServer.signIn("rss-star");
        AccountManager.saveUserId(TestServer.signIn("rss-new"));
        Activity recom = Robolectric.buildActivity(RssRecomListActivity.class).setup().get();
        ListView works = find(recom.findViewById(R.id.content), ListView.class);
        TestServer.waitFor(() -> works.getCount() == 5);
        assertEquals("继续", text(recom.getWindow().getDecorView(), R.id.bottom_button));

        TestServer.tap(recom.findViewById(R.id.bottom_button));
        Activity hot = start(shadowOf(recom).getNextStartedActivity(), RssHotUserActivity.class);
        ListView users = find(hot.findViewById(R.id.content), ListView.class);
        TestServer.waitFor(() -> users.getCount() == 1);
        users.getChildAt(0).findViewById(R.id.item_subscribe).performClick();
        TestServer.waitFor(() -> ((HotUserBean) users.getItemAtPosition(0)).follow);
        // The server must report the follow for rss-star, not only the row's flag.
        assertEquals(true, call("/Api/Followuser/getStatus", "userId", star).getBoolean("follow"));

        TestServer.tap(hot.findViewById(R.id.bottom_button));
        assertEquals(HomeActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hot.isFinishing());
    }

    /**
     * Fails with both class names if the intent targets another activity, instead of building the
     * wrong screen.
     */
    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A linear search by worksId that throws AssertionError, so a missing works fails the test
     * with its id.
     */
    private static int position(ListView list, String worksId) {
        for (int i = 0; i < list.getCount(); i++) {
            if (worksId.equals(((WorksItemInfoBean) list.getItemAtPosition(i)).worksId)) {
                return i;
            }
        }
        throw new AssertionError("no works " + worksId);
    }
}
