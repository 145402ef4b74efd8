/*
 * Checks the popular-coser daily rank. Two cosers each add a post, and a third account, the one
 * the app runs as, praises only the first post. DailyRankListActivity with TYPE_POPULAR_COSER must
 * then list just that coser, with a popularity of 1 and a rank badge. Tapping follow must update
 * the bean, hide the button and be confirmed by the server's follow status.
 */
package com.fenbezo.icos.ui.discover.rank;

import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.DailyRankBean;
import com.fenbezo.icos.ui.login.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyRankListActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void popularCoserRankListsScoresAndFollows() throws Exception {
        String coser = TestServer.signIn("rank-coser");
        String postId = call("/api/Post/addPost", "imgs", "[\"a.jpg\"]").getString("postId");
        // This coser's post gets no praise. Because the list is expected to hold one row, an
        // account whose post has no praise is left out of the rank.
        String other = TestServer.signIn("rank-other");
        call("/api/Post/addPost", "imgs", "[\"b.jpg\"]");
        // Only the viewer is saved to AccountManager, so the screen and the praise act as the
        // viewer.
        AccountManager.saveUserId(TestServer.signIn("rank-viewer"));
        call("/Api/Post/praise", "postId", postId, "doPraise", "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyRankListActivity.class)
                .putExtra("type", DailyRankListActivity.TYPE_POPULAR_COSER);
        DailyRankListActivity activity = Robolectric.buildActivity(DailyRankListActivity.class, intent).setup().get();
        assertEquals("昨日人气Coser", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView list = find(activity.findViewById(R.id.user_root), ListView.class);
        TestServer.waitFor(() -> list.getCount() == 1);
        DailyRankBean row = (DailyRankBean) list.getItemAtPosition(0);
        assertEquals(coser, row.userId);
        View item = list.getChildAt(0);
        // The score of 1 comes from the single praise given above.
        assertEquals("人气值：1", ((TextView) item.findViewById(R.id.item_subscribe_works)).getText().toString());
        assertEquals(View.VISIBLE, item.findViewById(R.id.user_rank).getVisibility());

        item.findViewById(R.id.item_subscribe).performClick();
        // Waits first for the bean's follow flag, then for the re-bound row to hide its follow
        // button, and then asks the server directly.
        TestServer.waitFor(() -> row.follow);
        TestServer.waitFor(() -> list.getChildAt(0).findViewById(R.id.item_subscribe).getVisibility() == View.GONE);
        assertEquals(true, call("/Api/Followuser/getStatus", "userId", coser).getBoolean("follow"));
    }
}
