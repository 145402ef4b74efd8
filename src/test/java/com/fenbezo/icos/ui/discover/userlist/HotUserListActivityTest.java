/*
 * Checks the popular-users list. One account subscribes to works 1, another follows it, and a
 * fourth account, the one the app runs as, opens HotUserListActivity. Four accounts exist and the
 * list must hold three. The followed account comes first, showing its subscribed works and one
 * fan. Tapping its follow button must set the bean's follow flag and a follow status on the
 * server.
 */
package com.fenbezo.icos.ui.discover.userlist;

import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.HotUserBean;
import com.fenbezo.icos.ui.login.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotUserListActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void hotUsersShowTheirWorksAndCanBeFollowed() throws Exception {
        // This account does nothing, so the test relies on the follower count to decide the order.
        TestServer.signIn("hot-quiet");
        String star = TestServer.signIn("hot-star");
        call("/Api/Followwork/addRssWorks", "worksIds", "[\"1\"]");
        TestServer.signIn("hot-fan");
        // This single follow gives the star the one fan shown in its row, which puts it at the
        // top.
        call("/Api/Followuser/addFollow", "userList", "[\"" + star + "\"]");
        AccountManager.saveUserId(TestServer.signIn("hot-viewer"));

        HotUserListActivity activity = Robolectric.buildActivity(HotUserListActivity.class).setup().get();
        assertEquals("人气达人", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView list = find(activity.findViewById(R.id.user_root), ListView.class);
        TestServer.waitFor(() -> list.getCount() == 3);
        HotUserBean first = (HotUserBean) list.getItemAtPosition(0);
        assertEquals(star, first.userId);
        View row = list.getChildAt(0);
        // Works id 1 shows up by name in the row text.
        assertEquals("订阅了《星海旅人》", ((TextView) row.findViewById(R.id.item_subscribe_works)).getText().toString());
        assertEquals("粉丝：1", ((TextView) row.findViewById(R.id.item_fans)).getText().toString());

        row.findViewById(R.id.item_subscribe).performClick();
        TestServer.waitFor(() -> first.follow);
        assertEquals(true, call("/Api/Followuser/getStatus", "userId", star).getBoolean("follow"));
    }
}
