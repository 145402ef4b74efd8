package com.fenbezo.icos.ui.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.ui.base.DragGridView;
import com.fenbezo.icos.ui.issue.works.WorksListActivity;
import com.fenbezo.icos.server.StubServer;
import com.fenbezo.icos.ui.login.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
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
            return Uri.fromFile(file);
        }
    }

    private StubServer mServer;
    private String mUserId;

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
        mUserId = TestServer.signIn("publisher");
        AccountManager.saveUserId(mUserId);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        IssueManager.getInstance().reset();
        AlbumSelectData.clearTempSelect();
        TestServer.stop(mServer);
    }

    /** Adds small PNGs to the device's gallery through MediaStore, as a camera app does. */
    private static void putInGallery(String... names) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            writePng(resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)));
        }
    }

    private static void writePng(OutputStream out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts, as the system would, the activity that the given one asked for, and looks at it for a
     * moment: the app drops launches closer than 700 ms of wall time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        Thread.sleep(700);
        return activity;
    }

    private static View cell(Activity activity, int gridId, int position) {
        idle();
        return ((ViewGroup) activity.findViewById(gridId)).getChildAt(position);
    }

    /** Long-presses a cell of the grid and drags it onto another. */
    private static void drag(DragGridView grid, int from, int to) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            View cell = grid.getChildAt(action == MotionEvent.ACTION_DOWN ? from : to);
            long now = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(now, now, action, cell.getLeft() + 5, cell.getTop() + 5, 0);
            grid.dispatchTouchEvent(ev);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
    }

    /** Types into the field and taps the first suggestion the works editor offers. */
    private static void pick(IssueActivity issue, EditText field, String typed) throws Exception {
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
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The newest post of a list, through the app's own request and bean. */
    private static CosListItemBean newest(ApiRequest request) throws Exception {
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
        putInGallery("a.png", "b.png");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // cell 0 is the camera; the newest photo comes first
        cell(album, R.id.photo_grid, 1).findViewById(R.id.photo_check_box).performClick();
        cell(album, R.id.photo_grid, 2).findViewById(R.id.photo_check_box).performClick();
        album.findViewById(R.id.preview_btn).performClick();
        PreviewActivity preview = next(album);
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.photo_num_text)).getText().toString());
        preview.onBackPressed();
        album.findViewById(R.id.complete_btn).performClick();
        final IssueActivity issue = next(album);

        ((EditText) issue.findViewById(R.id.content_edit)).setText("海边外景");
        DragGridView grid = (DragGridView) issue.findViewById(R.id.photo_grid);
        drag(grid, 0, 1);
        assertTrue(AlbumSelectData.getSelectImages().get(0).getImagePath().contains("/a-"));
        pick(issue, (EditText) issue.findViewById(R.id.works_edit), "星海");
        pick(issue, (EditText) issue.findViewById(R.id.add_role_edit), "星野");
        TestServer.waitFor(() -> issue.findViewById(R.id.label_layout).getVisibility() == View.VISIBLE);
        ((ViewGroup) issue.findViewById(R.id.label_flow_layout)).getChildAt(0).performClick();

        // no network: every upload fails, and the draft waits for a retry
        setNetwork(false);
        issue.findViewById(R.id.issue_btn).performClick();
        assertTrue(issue.isFinishing());
        TestServer.waitFor(() -> IssueManager.getInstance().getState() == IssueManager.STATE_FAIL);

        setNetwork(true);
        final IssueActivity retry = Robolectric.buildActivity(IssueActivity.class).setup().get();
        assertEquals("海边外景", ((EditText) retry.findViewById(R.id.content_edit)).getText().toString());
        assertEquals("星海旅人", ((EditText) retry.findViewById(R.id.works_edit)).getText().toString());
        assertEquals(View.VISIBLE, cell(retry, R.id.photo_grid, 0).findViewById(R.id.update_state_text).getVisibility());
        retry.findViewById(R.id.issue_btn).performClick();
        TestServer.waitFor(() -> IssueManager.getInstance().getState() == IssueManager.STATE_NONE);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        ApiRequest byUser = new ApiRequest("/Api/Post/getPostListByUser");
        byUser.addParam("userId", mUserId);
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
        grid.performItemClick(cell(album, R.id.photo_grid, 0), 0, 0);
        // the camera app writes the photo where it was asked to and answers OK
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new FileOutputStream(output.getPath()));
        Thread.sleep(700);
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);

        IssueActivity issue = next(album);
        assertEquals(output.getPath(), AlbumSelectData.getSelectImages().get(0).getImagePath());
        assertEquals(View.VISIBLE, cell(issue, R.id.photo_grid, 0).findViewById(R.id.cover_icon).getVisibility());
    }

    @Test
    public void emptyPostIsRefused() throws Exception {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        album.findViewById(R.id.complete_btn).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(album).getNextStartedActivity());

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
        TestServer.waitFor(() -> worksList.getCount() == 6);
        // A-Z by spell after the hot-works header: Blue Sky, 机甲少女, 剑与樱花, ...
        assertEquals("B", ((TextView) cell(works, R.id.list, 1).findViewById(R.id.catalog_text)).getText().toString());
        EditText search = (EditText) works.findViewById(R.id.search_text);
        search.requestFocus();
        search.setText("樱花");
        idle();
        assertEquals(2, worksList.getCount());
        worksList.performItemClick(cell(works, R.id.list, 1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(works).getResultCode());
        assertEquals("剑与樱花", shadowOf(works).getResultIntent().getStringExtra("worksName"));
        assertEquals("2", shadowOf(works).getResultIntent().getStringExtra("worksId"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleSelectActivity.class)
                .putExtra("worksId", "1").putExtra("roleIds", "[\"102\"]");
        final RoleSelectActivity roles = Robolectric.buildActivity(RoleSelectActivity.class, intent).setup().get();
        final ListView roleList = (ListView) roles.findViewById(R.id.list);
        TestServer.waitFor(() -> roleList.getCount() == 3);
        CheckBox second = (CheckBox) cell(roles, R.id.list, 1).findViewById(R.id.check_box);
        assertTrue(second.isChecked());
        cell(roles, R.id.list, 0).findViewById(R.id.check_box).performClick();
        roles.findViewById(R.id.save_btn).performClick();
        assertEquals("月城雪  星野光", shadowOf(roles).getResultIntent().getStringExtra("roleNames"));
        assertEquals("[\"102\",\"101\"]", shadowOf(roles).getResultIntent().getStringExtra("roleIds"));
    }
}
