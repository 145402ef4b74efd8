/*
 * Drives posting from start to end: picking pictures in AlbumActivity, previewing them, editing
 * the post in IssueActivity and sending it through IssueManager. IssueManager's state outlives the
 * screens and is reset after each test, along with AlbumSelectData's static selection. next()
 * builds whatever activity a screen has just started, so screens get the app's own extras. Lost
 * network is set through ConnectivityManager's shadow, the camera by writing a PNG to the
 * requested output and returning OK. Results are checked on screen and by reading post lists back
 * through the app's request classes.
 */
package com.fenbezo.icos.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.ActivityDetailItemBean;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.base.DragGridView;
import com.fenbezo.icos.ui.discover.activity.ActivityDetailListActivity;
import com.fenbezo.icos.ui.issue.works.WorksListActivity;
import com.fenbezo.icos.ui.login.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishTest.ShadowMediaScanner.class)
public class PublishTest {

    /**
     * The device's media scanner, which the platform asks to turn the camera intent's file:// output
     * into a content:// one (apps that target SDK 29 or lower); Robolectric's media provider answers
     * no scan, so here the file:// output stays, as on older devices.
     */
    @Implements(MediaStore.class)
    public static class ShadowMediaScanner extends ShadowMediaStore {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // The returned Uri keeps the file's path, which takePhotoForPost compares with the
            // path of the selected image.
            return Uri.fromFile(file);
        }
    }

    @Rule
    public final TestServer mServer = new TestServer();
    /**
     * Kept so that publishPost can ask for this user's own post list at the end.
     */
    private String mUserId;

    @Before
    public void setUp() throws Exception {
        mUserId = TestServer.signIn("publisher");
        AccountManager.saveUserId(mUserId);
    }

    @After
    public void tearDown() {
        // IssueManager is a singleton and the picked images are held statically. Without this
        // reset, a finished or failed publish and earlier picks would carry into the next test,
        // which checks for STATE_NONE and an empty counter.
        IssueManager.getInstance().reset();
        AlbumSelectData.clearTempSelect();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts, as the system would, the activity that the given one asked for, and looks at it for a
     * moment: the app drops launches closer than 700 ms of wall time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // The first idle lets any posted startActivity fire before the intent is read. The second
        // lets the new screen's first queued work run.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        TestServer.pace();
        return activity;
    }

    /**
     * The position is a child index. It matches the adapter position only while the grid or list
     * is at its top. Idling first lets pending binds happen.
     */
    private static View cell(Activity activity, int gridId, int position) {
        idle();
        return ((ViewGroup) activity.findViewById(gridId)).getChildAt(position);
    }

    /** Long-presses a cell of the grid and drags it onto another. */
    private static void drag(DragGridView grid, int from, int to) {
        // DOWN is sent on the source cell, MOVE and UP on the target, each 5 pixels inside the
        // cell's top-left corner. Waiting 100 ms past the long-press timeout after each event
        // turns the DOWN into the long press that starts the drag.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            View cell = grid.getChildAt(action == MotionEvent.ACTION_DOWN ? from : to);
            long now = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(now, now, action, cell.getLeft() + 5, cell.getTop() + 5, 0);
            grid.dispatchTouchEvent(ev);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the string, or
     * null. The loop checks instanceof on every pass, so views that aren't groups end at once.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the field and taps the first suggestion the works editor offers. */
    private static void pick(IssueActivity issue, EditText field, String typed) throws Exception {
        // Focuses the field before typing, as a user would. Child 0 of the result layout is not a
        // suggestion, so a count above 1 means at least one suggestion has arrived and child 1 is
        // the first of them.
        field.requestFocus();
        field.setText(typed);
        final ViewGroup tags = (ViewGroup) issue.findViewById(R.id.search_result_layout);
        TestServer.waitFor(() -> tags.getChildCount() > 1);
        tags.getChildAt(1).performClick();
        idle();
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // On: a connected Wi-Fi NetworkInfo becomes the active network. Off: the active network is
        // null, which is how ConnectivityManager reports that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The newest post of a list, through the app's own request and bean. */
    private static CosListItemBean newest(ApiRequest request) throws Exception {
        // Runs one SingleRequestTask and gathers its responses in a list, then waits until the
        // first one arrives. Entry 0 of the returned list is taken to be the newest post.
        final List<Response<CosListBean>> results = new ArrayList<>();
        SingleRequestTask<CosListBean> task = new SingleRequestTask<>(CosListBean.class);
        task.pushRequest(request);
        task.registerListener(new ApiTask.IApiResponseListener<CosListBean>() {
            @Override
            public boolean onResult(Response<CosListBean> result) {
                results.add(result);
                return true;
            }
        });
        task.start();
        TestServer.waitFor(() -> !results.isEmpty());
        return results.get(0).getData().getList().get(0);
    }

    @Test
    public void publishPost() throws Exception {
        // Two gallery pictures. The grid's cell 0 is the camera, so they sit at cells 1 and 2.
        TestServer.putInGallery("a.png", "b.png");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.nav_bar_add).performClick();
        AlbumActivity album = next(home.get());
        // Home is paused and stopped as it would be once covered. It is restarted later, so it can
        // show how the upload went.
        home.pause().stop();
        // cell 0 is the camera
        cell(album, R.id.photo_grid, 1).findViewById(R.id.photo_check_box).performClick();
        cell(album, R.id.photo_grid, 2).findViewById(R.id.photo_check_box).performClick();
        album.findViewById(R.id.preview_btn).performClick();
        PreviewActivity preview = next(album);
        // The preview opens on the first of the two picks.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.photo_num_text)).getText().toString());
        preview.onBackPressed();
        album.findViewById(R.id.complete_btn).performClick();
        final IssueActivity issue = next(album);

        ((EditText) issue.findViewById(R.id.content_edit)).setText("海边外景");
        // The first pick is the cover. Dragging cell 0 onto cell 1 must move it to second place in
        // the shared selection.
        ImageItem cover = AlbumSelectData.getSelectImages().get(0);
        drag((DragGridView) issue.findViewById(R.id.photo_grid), 0, 1);
        assertEquals(cover, AlbumSelectData.getSelectImages().get(1));
        pick(issue, (EditText) issue.findViewById(R.id.works_edit), "星海");
        pick(issue, (EditText) issue.findViewById(R.id.add_role_edit), "星野");
        // The label row appears only after works and role are chosen; the first label is then
        // tapped.
        TestServer.waitFor(() -> issue.findViewById(R.id.label_layout).getVisibility() == View.VISIBLE);
        ((ViewGroup) issue.findViewById(R.id.label_flow_layout)).getChildAt(0).performClick();

        // no network: every upload fails; back on Home the fail button and a retry dialog show
        setNetwork(false);
        // With no network, tapping publish still closes the editor at once; the upload goes on in
        // IssueManager and fails there.
        issue.findViewById(R.id.issue_btn).performClick();
        assertTrue(issue.isFinishing());
        home.restart().resume();
        TestServer.waitFor(() -> home.get().findViewById(R.id.issue_fail_btn).getVisibility() == View.VISIBLE);
        // One second passes before the network returns, so the retry works only if the restored
        // network is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setNetwork(true);
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "重试");
        final IssueActivity retry = next(home.get());
        home.pause().stop();
        assertEquals("海边外景", ((EditText) retry.findViewById(R.id.content_edit)).getText().toString());
        assertEquals("星海旅人", ((EditText) retry.findViewById(R.id.works_edit)).getText().toString());
        // The reopened editor keeps the text and works. The first picture's cell shows its
        // upload-state text.
        assertEquals(View.VISIBLE, cell(retry, R.id.photo_grid, 0).findViewById(R.id.update_state_text).getVisibility());

        retry.findViewById(R.id.issue_btn).performClick();
        NotificationManager notifications = (NotificationManager) retry.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the post is sending, a notification with id 8888 is present. The assertion after
        // the upload ends expects it to be gone.
        assertNotNull(shadowOf(notifications).getNotification(8888));
        home.restart().resume();
        // Home is resumed so it can show the outcome. STATE_NONE marks the end of the publish.
        TestServer.waitFor(() -> IssueManager.getInstance().getState() == IssueManager.STATE_NONE);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notifications).getNotification(8888));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.nav_bar_add).getVisibility());

        ApiRequest byUser = new ApiRequest("/Api/Post/getPostListByUser");
        byUser.addParam("userId", mUserId);
        // The post must appear both in the public list and in this user's list, with the content,
        // works name and both pictures.
        for (ApiRequest list : new ApiRequest[] {new ApiRequest("/Api/Post/publicPostList"), byUser}) {
            CosListItemBean post = newest(list);
            assertEquals("海边外景", post.content);
            assertEquals("星海旅人", post.worksName);
            assertEquals(2, post.imgNum);
        }
    }

    @Test
    public void takePhotoForPost() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.photo_grid);
        // Position 0 is the camera cell, so this click starts the capture intent.
        grid.performItemClick(cell(album, R.id.photo_grid, 0), 0, 0);
        // the camera app writes the photo where it was asked to and answers OK
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 60 by 40 PNG where the camera was asked to put it. The result comes back with
        // null data, so the app must take the photo from the output it chose.
        TestServer.writePng(new FileOutputStream(output.getPath()), 60, 40);
        TestServer.pace();
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);

        IssueActivity issue = next(album);
        // The taken photo becomes the only pick and goes straight into the editor as the cover.
        assertEquals(output.getPath(), AlbumSelectData.getSelectImages().get(0).getImagePath());
        assertEquals(View.VISIBLE, cell(issue, R.id.photo_grid, 0).findViewById(R.id.cover_icon).getVisibility());
    }

    @Test
    public void tooLongPhotoAndEmptyPostAreRefused() throws Exception {
        TestServer.putInGallery("long.png");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // The gallery's single picture, long.png, is one the album refuses: its tick is undone and
        // the counter stays at 0.
        CheckBox tick = (CheckBox) cell(album, R.id.photo_grid, 1).findViewById(R.id.photo_check_box);
        tick.performClick();
        assertEquals("图片太大了", ShadowToast.getTextOfLatestToast());
        assertFalse(tick.isChecked());
        assertEquals("完成(0/20)", ((TextView) album.findViewById(R.id.complete_btn)).getText().toString());
        album.findViewById(R.id.complete_btn).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());

        // Built directly with nothing selected. Publishing is refused with a toast, IssueManager
        // stays idle and the editor stays open.
        IssueActivity issue = Robolectric.buildActivity(IssueActivity.class).setup().get();
        issue.findViewById(R.id.issue_btn).performClick();
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(IssueManager.STATE_NONE, IssueManager.getInstance().getState());
        assertFalse(issue.isFinishing());
    }

    @Test
    public void pickersStartedWithTheirExtrasReturnPicks() throws Exception {
        final WorksListActivity works = Robolectric.buildActivity(WorksListActivity.class).setup().get();
        final ListView worksList = (ListView) works.findViewById(R.id.list);
        // Six rows: the hot-works header plus the works sorted by spelling, so row 1 carries the
        // first catalog letter.
        TestServer.waitFor(() -> worksList.getCount() == 6);
        // A-Z by spell after the hot-works header: Blue Sky, 机甲少女, 剑与樱花, ...
        assertEquals("B", ((TextView) cell(works, R.id.list, 1).findViewById(R.id.catalog_text)).getText().toString());
        EditText search = (EditText) works.findViewById(R.id.search_text);
        search.requestFocus();
        search.setText("樱花");
        idle();
        // Searching for the typed text leaves two rows, and the match is at position 1.
        assertEquals(2, worksList.getCount());
        worksList.performItemClick(cell(works, R.id.list, 1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(works).getResultCode());
        assertEquals("剑与樱花", shadowOf(works).getResultIntent().getStringExtra("worksName"));
        // Picking a works item finishes with RESULT_OK, its name and its id "2".
        assertEquals("2", shadowOf(works).getResultIntent().getStringExtra("worksId"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleSelectActivity.class)
                .putExtra("worksId", "1").putExtra("roleIds", "[\"102\"]");
        final RoleSelectActivity roles = Robolectric.buildActivity(RoleSelectActivity.class, intent).setup().get();
        final ListView roleList = (ListView) roles.findViewById(R.id.list);
        TestServer.waitFor(() -> roleList.getCount() == 3);
        CheckBox second = (CheckBox) cell(roles, R.id.list, 1).findViewById(R.id.check_box);
        assertTrue(second.isChecked());
        // pulled down, the list loads again with the same picks
        final ListAdapter loaded = roleList.getAdapter();
        // A 600-pixel pull reloads the list. Waiting for a new adapter shows the reload has
        // finished, and the earlier pick must survive it.
        TestServer.pull(roles.findViewById(R.id.refresh_layout), 600);
        TestServer.waitFor(() -> roleList.getAdapter() != loaded);
        cell(roles, R.id.list, 0).findViewById(R.id.check_box).performClick();
        roles.findViewById(R.id.save_btn).performClick();
        assertEquals("月城雪  星野光", shadowOf(roles).getResultIntent().getStringExtra("roleNames"));
        // The new pick, 101, is added after the earlier 102 in both ids and names, and the names
        // are joined by two spaces.
        assertEquals("[\"102\",\"101\"]", shadowOf(roles).getResultIntent().getStringExtra("roleIds"));
    }

    @Test
    public void takePartInActivityFromDiscover() throws Exception {
        TestServer.putInGallery("c.png");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.nav_bar_discover).performClick();
        final View discover = home.get().getWindow().getDecorView();
        // the showing activity has no posts yet: its card offers the post button
        TestServer.waitFor(() -> discover.findViewById(R.id.activity_post_btn) != null);
        discover.findViewById(R.id.activity_post_btn).performClick();
        IssueActivity empty = next(home.get());
        home.pause().stop();
        ((GridView) empty.findViewById(R.id.photo_grid)).performItemClick(cell(empty, R.id.photo_grid, 0), 0, 0);
        AlbumActivity album = next(empty);
        cell(album, R.id.photo_grid, 1).findViewById(R.id.photo_check_box).performClick();
        album.findViewById(R.id.complete_btn).performClick();
        final IssueActivity issue = next(album);
        TestServer.waitFor(() -> issue.findViewById(R.id.label_layout).getVisibility() == View.VISIBLE);
        ((View) withText(issue.findViewById(R.id.label_flow_layout), "夏日泳装季").getParent()).performClick();
        issue.findViewById(R.id.issue_btn).performClick();
        // no works chosen: publish anyway
        TestServer.clickButton(ShadowDialog.getLatestDialog(), "不选了");
        TestServer.waitFor(() -> IssueManager.getInstance().getState() == IssueManager.STATE_NONE);
        String postId = newest(new ApiRequest("/Api/Post/publicPostList")).id;

        // the activity's page, as its "see detail" opens it, lists the post
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailListActivity.class)
                .putExtra("activityId", "21");
        ActivityDetailListActivity detail = Robolectric.buildActivity(ActivityDetailListActivity.class, intent).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.list);
        // As in the activity list test, position 1 holds the single entry, and it must be the new
        // post.
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals(postId, ((ActivityDetailItemBean) list.getItemAtPosition(1)).id);
    }
}
