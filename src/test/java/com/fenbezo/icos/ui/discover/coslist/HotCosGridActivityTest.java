/*
 * Checks the hot-posts grid. One account adds three posts and a second account praises the middle
 * one. HotCosGridActivity, opened with the "discoverHotCos" view type, must then put that post
 * first and open PostDetailActivity with its postId when its picture is tapped. Each post's
 * content doubles as its label, so the first cell's text shows which post came first.
 */
package com.fenbezo.icos.ui.discover.coslist;

import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.HotCosBean;
import com.fenbezo.icos.ui.detail.PostDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotCosGridActivityTest {
    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void hotPostsComeFirstAndOpenTheirDetail() throws Exception {
        TestServer.signIn("hot-coser");
        call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "冷门");
        String hot = call("/api/Post/addPost", "imgs", "[\"b.jpg\"]", "content", "热门").getString("postId");
        call("/api/Post/addPost", "imgs", "[\"c.jpg\"]", "content", "最新");
        TestServer.signIn("hot-fan");
        // The only praise goes to the middle post. It was neither the first nor the last one
        // added, so it can only come first in the grid by its praise count.
        call("/Api/Post/praise", "postId", hot, "doPraise", "1");

        // as the discover page's "more" starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotCosGridActivity.class)
                .putExtra(HotCosGridActivity.VIEW_TYPE_VALUE, "discoverHotCos");
        HotCosGridActivity activity = Robolectric.buildActivity(HotCosGridActivity.class, intent).setup().get();
        assertEquals("热门COS", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The grid is found by type anywhere under the root view, not by an id.
        GridView grid = find(activity.findViewById(R.id.hot_cos_root), GridView.class);
        // The grid needs three cells, one per post.
        TestServer.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(hot, ((HotCosBean) grid.getItemAtPosition(0)).postId);
        assertEquals("热门", ((TextView) grid.getChildAt(0).findViewById(R.id.home_found_item_text)).getText().toString());

        // The tap goes to the image view inside the first cell, the way a finger would, not
        // through the grid's item click.
        TestServer.tap(grid.getChildAt(0).findViewById(R.id.home_found_item_image));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(hot, next.getStringExtra("postId"));
    }
}
