/*
 * Checks the fans list of FansAttentionActivity. Another account follows me through the API, and
 * the list opened with LIST_ID_FANS must then show that fan. The row's subscribe button follows
 * the fan back, which the test confirms on the server through getStatus, in the row's bean and in
 * its icon. Tapping the row must then start HomePageActivity for the fan.
 */
package com.fenbezo.icos.ui.mine.attention;

import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.FansAttentionListItemBean;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.mine.homepage.HomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FansAttentionTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void fanIsFollowedBackAndOpened() throws Exception {
        String me = TestServer.signIn("fans-me");
        String fan = TestServer.signIn("fans-fan");
        // The fan follows me on the server, which gives my fans list exactly one entry.
        call("/Api/Followuser/addFollow", "userList", "[\"" + me + "\"]");
        TestServer.signIn("fans-me");
        AccountManager.saveUserId(me);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansAttentionActivity.class)
                .putExtra("userId", me).putExtra("listId", FansAttentionActivity.LIST_ID_FANS);
        FansAttentionActivity fans = Robolectric.buildActivity(FansAttentionActivity.class, intent).setup().get();
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.title)).getText().toString());
        ListView list = find(fans.findViewById(R.id.discover_attention_root), ListView.class);
        // The list fills once the server replies, so the test polls for the single fan row.
        TestServer.waitFor(() -> list.getCount() == 1);
        assertEquals(fan, ((FansAttentionListItemBean) list.getItemAtPosition(0)).userId);

        // The row's button follows the fan back; the row bean's follow flag turns true once the
        // request completes.
        list.getChildAt(0).findViewById(R.id.item_subscribe).performClick();
        TestServer.waitFor(() -> ((FansAttentionListItemBean) list.getItemAtPosition(0)).follow);
        assertEquals(true, call("/Api/Followuser/getStatus", "userId", fan).getBoolean("follow"));
        ImageView button = (ImageView) list.getChildAt(0).findViewById(R.id.item_subscribe);
        // getCreatedFromResId gives the resource id the drawable came from, so after following
        // back the icon must be the mutual-follow one.
        assertEquals(R.drawable.followed_each_other, shadowOf(button.getDrawable()).getCreatedFromResId());

        TestServer.tap(list.getChildAt(0));
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(fan, page.getStringExtra("userId"));
    }
}
