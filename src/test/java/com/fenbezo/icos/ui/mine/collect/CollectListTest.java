package com.fenbezo.icos.ui.mine.collect;

import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.server.StubServer;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.login.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectListTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop(mServer);
    }

    @Test
    public void collectedPostsListNewestFirst() throws Exception {
        TestServer.signIn("collect-star");
        String first = call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "第一组").getString("postId");
        String second = call("/api/Post/addPost", "imgs", "[\"b.jpg\"]", "content", "第二组").getString("postId");
        call("/api/Post/addPost", "imgs", "[\"c.jpg\"]", "content", "没收藏");
        AccountManager.saveUserId(TestServer.signIn("collect-me"));
        call("/Api/Collection/do", "postId", first, "action", "1");
        call("/Api/Collection/do", "postId", second, "action", "1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_bar_me).performClick();
        TextView count = (TextView) home.findViewById(R.id.collect).findViewById(R.id.number);
        TestServer.waitFor(() -> count.getText().toString().equals("2"));
        home.findViewById(R.id.collect).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        CollectListActivity collected = Robolectric.buildActivity(CollectListActivity.class, intent).setup().get();

        ListView list = find(collected.findViewById(R.id.content_layout), ListView.class);
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals(second, ((CosListItemBean) list.getItemAtPosition(0)).id);
        assertEquals("第一组", ((CosListItemBean) list.getItemAtPosition(1)).content);
    }
}
