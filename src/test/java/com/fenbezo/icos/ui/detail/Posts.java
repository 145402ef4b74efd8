package com.fenbezo.icos.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.CommentItemBean;
import com.fenbezo.icos.framework.imgupload.UploadTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.login.AccountManager;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test data made the way the app makes it (accounts signed in through the stand-in server, a post
 * with an image uploaded by the app's UploadTask), and the steps a user takes between screens.
 */
final class Posts {

    /** Signs in (a new account per openUid) and keeps the id as the app's current user. */
    static String signIn(String openUid) throws Exception {
        String userId = TestServer.signIn(openUid);
        AccountManager.saveUserId(userId);
        return userId;
    }

    /** Publishes a post with one uploaded image as the current user; labelType 2 is an activity. */
    static String publish(String content, String labelId, String labelType) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cos.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final UploadTask upload = new UploadTask(file.getPath());
        upload.start();
        TestServer.waitFor(() -> upload.getState() == UploadTask.STATE_FINISHED);
        assertEquals(0, upload.getErrorCode());
        return TestServer.call("/api/Post/addPost", "content", content, "imgs", "[\"" + upload.getResponseImgUrl() + "\"]",
                "worksId", "1", "roleIds", "[\"101\"]", "labelId", labelId, "labelType", labelType).getString("postId");
    }

    /** Opens the post as a feed row does, and waits until the detail has loaded. */
    static PostDetailActivity openDetail(String postId) throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.gotoPostDetail(feed, postId, "publicList");
        final PostDetailActivity detail = next(feed);
        TestServer.waitFor(() -> detail.findViewById(R.id.collect_btn).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Builds the activity that the given one has just started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The row the list shows at this position, bound by the list's own adapter. */
    static View row(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getFirstVisiblePosition();
        View child = list.getChildAt(position - first);
        return child != null && position >= first ? child : list.getAdapter().getView(position, null, list);
    }

    /** Taps an entry of the list in the dialog on top. */
    static void chooseInDialog(int position) {
        ListView items = TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        items.performItemClick(null, position, position);
    }

    /** Taps the button of the dialog on top that reads as this string resource. */
    static void pressInDialog(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestServer.clickButton(dialog, dialog.getContext().getString(textId));
    }

    /** How many comments the detail's list holds. */
    static int comments(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) instanceof CommentItemBean ? 1 : 0;
        }
        return n;
    }
}
