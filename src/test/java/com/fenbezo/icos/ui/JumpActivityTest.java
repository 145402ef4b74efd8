package com.fenbezo.icos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.PostDetailBean;
import com.fenbezo.icos.ui.detail.PostDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void postLinkOpensItsDetailOtherLinksJustClose() throws Exception {
        TestServer.signIn("jump-me");
        // The server's JSON reply to addPost carries the id of the new post.
        String postId = TestServer.call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "链接里的帖子")
                .getString("postId");

        // the browser's VIEW intent reaches JumpActivity through the manifest
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("icos://jump?viewType=postDetail&postId=" + postId))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(JumpActivity.class.getName(), info.activityInfo.name);
        // JumpActivity finishes as soon as setup has handled the link.
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
        assertTrue(jump.isFinishing());
        Intent detail = shadowOf(jump).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(postId, detail.getStringExtra("postId"));
        // Building the detail screen from the started intent shows that the intent alone carries
        // enough to load the post.
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, detail).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(postId, ((PostDetailBean) list.getAdapter().getItem(0)).id);

        // The first case has the wrong viewType and the second lacks a postId. Both must close
        // without starting anything.
        for (String other : new String[] {"icos://jump?viewType=works&postId=" + postId, "icos://jump?viewType=postDetail"}) {
            jump = Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(other))).setup().get();
            assertTrue(jump.isFinishing());
            assertNull(shadowOf(jump).getNextStartedActivity());
        }
    }
}
