/*
 * Covers HomePageActivity, a user's profile page, and the avatar flow that starts from it. open
 * builds the page for a user id and waits for the name to show. next builds whichever activity a
 * screen last asked to start, and back returns a finished activity's result to its caller.
 * Together they let the chain of page, preview, picture selection and clip run without a real task
 * stack. The tests check the listed posts and followed works, following and unfollowing through
 * the title button, saving another user's avatar to storage, and uploading a clipped or an empty
 * picture as one's own avatar. Results are read back through TestServer.call.
 */
package com.fenbezo.icos.ui.mine.homepage;

import static com.fenbezo.icos.TestServer.call;
import static com.fenbezo.icos.TestServer.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.WorksItemInfoBean;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.mine.editor.ClipViewActivity;
import com.fenbezo.icos.ui.mine.editor.SelectPictureActivity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public final TestServer mServer = new TestServer();

    @Test
    public void userPageListsPostsAndWorksAndFollows() throws Exception {
        String star = TestServer.signIn("page-star");
        // The star posts once and follows works "1", which gives each of the page's tabs one item
        // to find.
        String postId = call("/api/Post/addPost", "imgs", "[\"a.jpg\"]", "content", "外景").getString("postId");
        call("/Api/Followwork/addRssWorks", "worksIds", "[\"1\"]");
        // The page is viewed as a different account, so the follow button concerns someone else.
        AccountManager.saveUserId(TestServer.signIn("page-viewer"));

        HomePageActivity page = open(star);
        assertEquals("用户" + star, ((TextView) page.findViewById(R.id.username)).getText().toString());
        ListView posts = find(page.findViewById(R.id.content), ListView.class);
        GridView works = find(page.findViewById(R.id.content), GridView.class);
        TestServer.waitFor(() -> posts.getCount() > 0);
        assertEquals(postId, ((CosListItemBean) posts.getItemAtPosition(0)).id);
        ((TabHost) page.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        TestServer.waitFor(() -> works.getCount() > 0);
        assertEquals("1", ((WorksItemInfoBean) works.getItemAtPosition(0)).worksId);

        ImageView follow = (ImageView) page.findViewById(R.id.action_image);
        // shown once the server has told whether I follow this user
        TestServer.waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // Both the server status and the button's drawable are polled, because the follow request
        // and the icon change finish later.
        TestServer.waitFor(() -> call("/Api/Followuser/getStatus", "userId", star).getBoolean("follow"));
        TestServer.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.title_followed);

        // unfollowing asks first
        follow.performClick();
        // clickButton presses the dialog button with this label; the unfollow goes ahead only
        // after that confirmation.
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "不再关注");
        TestServer.waitFor(() -> !call("/Api/Followuser/getStatus", "userId", star).getBoolean("follow"));
        TestServer.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.title_follow);
    }

    @Test
    public void avatarOpensFullScreenAndIsSaved() throws Exception {
        String star = TestServer.signIn("avatar-star");
        AccountManager.saveUserId(TestServer.signIn("avatar-viewer"));
        HomePageActivity page = open(star);
        TestServer.tap(page.findViewById(R.id.userimage));
        HomePagePreviewActivity preview = next(page);
        // Because the avatar belongs to someone else, the preview shows the
        // other_avatar_btn_layout buttons.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.other_avatar_btn_layout).getVisibility());

        preview.findViewById(R.id.save_avatar_btn_two).performClick();
        // The list is fetched once and then waited on until it holds the media-scan intent the
        // save sends.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        TestServer.waitFor(() -> !scans.isEmpty());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(0).getAction());
        File saved = new File(scans.get(0).getData().getPath());
        assertTrue(saved.getName().endsWith(".jpg"));
        // The saved file must sit directly in StorageUtils' home directory and have content.
        assertEquals(new File(StorageUtils.getHomeDirAbsolute()), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownAvatarIsPickedClippedAndUploaded() throws Exception {
        // Native graphics mode is set on this test because the clip step decodes and crops a real
        // gallery picture.
        String me = TestServer.signIn("avatar-me");
        AccountManager.saveUserId(me);
        String oldIcon = userIcon(me);
        // putInGallery adds a picture that the selection grid can show.
        TestServer.putInGallery("me.png");

        HomePageActivity page = open(me);
        TestServer.tap(page.findViewById(R.id.userimage));
        HomePagePreviewActivity preview = next(page);
        TestServer.tap(preview.findViewById(R.id.change_avatar_btn));
        SelectPictureActivity select = next(preview);
        GridView grid = (GridView) select.findViewById(R.id.photo_grid);
        // Idling and pacing let the grid load the gallery before the item at position 1 is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pace();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ClipViewActivity clip = next(select);
        clip.findViewById(R.id.clip_ok).performClick();
        TestServer.waitFor(clip::isFinishing);

        // Results are handed back in the reverse order of the starts, from clip to select and then
        // from select to preview; the server icon is then polled until it changes.
        back(clip, select);
        back(select, preview);
        TestServer.waitFor(() -> !oldIcon.equals(userIcon(me)));
        assertTrue(userIcon(me).endsWith(".jpg"));
    }

    @Test
    public void failedAvatarUploadSavesNothing() throws Exception {
        String me = TestServer.signIn("avatar-empty");
        AccountManager.saveUserId(me);
        String oldIcon = userIcon(me);
        HomePageActivity page = open(me);
        TestServer.tap(page.findViewById(R.id.userimage));
        HomePagePreviewActivity preview = next(page);
        TestServer.tap(preview.findViewById(R.id.change_avatar_btn));
        // the picked picture is an empty file, which the server refuses
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        assertTrue(empty.createNewFile());
        // The picker's result is fed straight into the preview against the intent the preview
        // started, without running the selection screen.
        shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("photo", empty.getPath()));
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        // After the failure toast, the server still holds the old icon.
        assertEquals(oldIcon, userIcon(me));
    }

    private static String userIcon(String userId) throws Exception {
        return call("/Api/User/getUserInfo", "userId", userId).getString("userIcon");
    }

    private static HomePageActivity open(String userId) throws Exception {
        // Returns only after the username text is non-empty, that is, once the profile has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("userId", userId);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        TestServer.waitFor(() -> ((TextView) page.findViewById(R.id.username)).getText().length() > 0);
        return page;
    }

    /** Starts, as the system would, the activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // Idling first lets queued startActivity calls take place. peekNextStartedActivity leaves
        // the intent queued, and the class to build comes from the intent's component, so the
        // caller's T must match it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).peekNextStartedActivity();
        T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        return activity;
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void back(Activity finished, Activity caller) {
        // Delivers the finished activity's result code and data against its own launch intent,
        // then idles so the caller's handling of that result has run before the next step.
        ShadowActivity result = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), result.getResultCode(),
                result.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
