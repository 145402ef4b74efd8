package com.fenbezo.icos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenbezo.icos.apitask.base.PostStatisticsDataCache;
import com.fenbezo.icos.framework.listener.EventListenerManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTaskExecutor;
import com.fenbezo.icos.server.StubServer;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.mine.upgrade.UpgradeManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared by tests: the stand-in server in-process on a free loopback port, with icos.server
 * pointing the app at it, and waiting for background work while the main looper runs. As a
 * {@code @Rule} it runs the server around each test.
 */
public final class TestServer extends ExternalResource {
    private StubServer mServer;

    @Override
    protected void before() throws Exception {
        mServer = start();
    }

    @Override
    protected void after() {
        stop(mServer);
    }

    /** The server of the test that runs now. */
    public StubServer server() {
        return mServer;
    }

    public String getBaseUrl() {
        return mServer.getBaseUrl();
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("icos.server", server.getBaseUrl());
        // a device's storage, where the app keeps downloaded images, crash logs and saved pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the user put off today's upgrade dialog, so Home's check does not open it amid other tests
        UpgradeManager.updateClearUpgradeDialogTime(System.currentTimeMillis());
        return server;
    }

    public static void stop(StubServer server) {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("icos.server");
        // as a new process would: the next server numbers its posts afresh
        PostStatisticsDataCache.clear();
        EventListenerManager.exit();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Signs in as a new account through /Api/User/check and keeps its token. */
    public static String signIn(String openUid) throws Exception {
        ApiRequest check = new ApiRequest("https://api.example/Api/User/check");
        check.addParam("unionOpenUid", openUid);
        check.addParam("unionToken", "t-" + openUid);
        check.addParam("openType", "1");
        check.setRequestMethod(2);
        new ApiTaskExecutor.HttpWorker(check).run();
        JSONObject data = new JSONObject(check.getResponseData());
        AccountManager.saveToken(data.getString("userToken"));
        return data.getString("userId");
    }

    /** Calls the server as the app does, as the signed-in account; fails unless it answers errorCode 0. */
    public static JSONObject call(String url, String... params) throws Exception {
        ApiRequest request = new ApiRequest(url);
        for (int i = 0; i < params.length; i += 2) {
            request.addParam(params[i], params[i + 1]);
        }
        request.setRequestMethod(ApiRequest.METHOD_POST);
        // the server's answer, never one the app cached
        request.setRequestMode(ApiRequest.MODE_NO_CACHE);
        new ApiTaskExecutor.HttpWorker(request).run();
        if (request.getErrorCode() != 0) {
            throw new AssertionError(url + ": " + request.getErrorCode() + " " + request.getErrorMsg());
        }
        return new JSONObject(request.getResponseData().isEmpty() ? "{}" : request.getResponseData());
    }

    /** The first view of the given type in the tree, depth first. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Adds small PNGs to the device's gallery through MediaStore, as a camera app does; "long" ones are wide. */
    public static void putInGallery(String... names) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            writePng(out, name.startsWith("long") ? 250 : 60, 40);
        }
    }

    public static void writePng(OutputStream out, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Waits out ActivityUtils' 700 ms guard between two launches, as a person's next tap would. */
    public static void pace() throws InterruptedException {
        Thread.sleep(701);
    }

    /** Taps a view as a person would: after ActivityUtils' guard between two launches. */
    public static void tap(View view) throws InterruptedException {
        pace();
        view.performClick();
    }

    /** Pulls a view down (dy > 0) or up by dy pixels with one finger, as a person pulls to refresh. */
    public static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button of a dialog that shows the given text. */
    public static void clickButton(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof Button));
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
