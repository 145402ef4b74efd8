/*
 * Tests the two activity screens against the TestServer rule. The list screen shows each activity
 * with its state and passes an activityId to ActivityDetailListActivity. The detail screen lists
 * entries whose vote button records one vote. Activities 21 and 22, with their names and states,
 * are never created here, so they are expected to be present on the server already. Each test
 * builds its screen with Robolectric and waits for rows before reading them.
 */
package com.fenbezo.icos.ui.discover.activity;

import static com.fenbezo.icos.TestServer.text;
import static com.fenbezo.icos.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.ActivityDetailItemBean;
import com.fenbezo.icos.ui.login.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityListTest {
    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void allActivitiesShowTheirStateAndOpenTheirEntries() throws Exception {
        NormalActivityListActivity activity = Robolectric.buildActivity(NormalActivityListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // Two rows are expected, one per activity on the server. The first is in progress and the
        // second has ended.
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("夏日泳装季", text(list.getChildAt(0), R.id.label));
        assertEquals("进行中", text(list.getChildAt(0), R.id.state));
        assertEquals("已结束", text(list.getChildAt(1), R.id.state));

        // The second row, at position 1 with id 1, must start the detail screen with that
        // activity's id, "22".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetailListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("22", next.getStringExtra("activityId"));
    }

    @Test
    public void anEntryGetsOneVote() throws Exception {
        // The post is added right after the coser signs in, so it belongs to that account. Its
        // labelType "2" and labelId "21" tie it to activity 21. Only the voter's id is saved to
        // AccountManager, so the screen acts as the voter.
        TestServer.signIn("act-coser");
        call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "labelId", "21", "labelType", "2");
        AccountManager.saveUserId(TestServer.signIn("act-voter"));

        // as the discover card's "see detail" and the list above start it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailListActivity.class)
                .putExtra("activityId", "21");
        ActivityDetailListActivity activity = Robolectric.buildActivity(ActivityDetailListActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The single entry is read at position 1, so a count of 2 means one row before it plus
        // that entry.
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals("夏日泳装季", text(activity.getWindow().getDecorView(), R.id.title));
        View vote = list.getChildAt(1).findViewById(R.id.vote_btn);
        assertEquals("投票", ((TextView) vote).getText().toString());

        vote.performClick();
        // Waits on the bean rather than the view, then reads child 1 again, since the row may have
        // been rebound after the vote.
        TestServer.waitFor(() -> ((ActivityDetailItemBean) list.getItemAtPosition(1)).voteState == 1);
        View row = list.getChildAt(1);
        assertEquals("已投票", text(row, R.id.vote_btn));
        assertFalse(row.findViewById(R.id.vote_btn).isEnabled());
        // After the one vote, the row shows a count of 1 and the button can't be pressed again.
        assertEquals("1", text(row, R.id.vote_num_text));
    }
}
