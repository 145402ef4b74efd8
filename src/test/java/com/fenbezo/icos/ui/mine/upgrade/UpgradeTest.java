/*
 * Exercises the upgrade flow, with the TestServer rule serving the version info and the package.
 * It covers version checks started from the settings screen, from HomeActivity and in the
 * background, the dialog of UpgradeDialogActivity, and downloads through DownloadManager and
 * DownloadCache. UpgradeManager and the DownloadManager singleton keep static state across tests
 * in the same process. For that reason setUp and startBeforeServiceConnects reset fields by
 * reflection before each flow. Every test polls with TestServer.waitFor for a started activity, a
 * notification or a stored status, because the work completes asynchronously. Several tests idle
 * the main looper first so that the binding of the download service is delivered.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.TestServer;
import com.fenbezo.icos.bean.VersionInfoBean;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.ui.HomeActivity;
import com.fenbezo.icos.ui.mine.settings.SettingsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public final TestServer mServer = new TestServer();
    /**
     * The Robolectric application, whose shadow records every activity started during a test.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // 测试进程是共用的：清掉前面测试留下的检查状态（正在检查、2 秒内不重复检查），如同新启动
        setStatic("mIsChecking", false);
        setStatic("sLastVisitTime", 0L);
        // A third piece of stored state, reset to 0 together with the two fields above.
        UpgradeManager.updateClearUpgradeDialogTime(0);
    }

    /**
     * Writes a private static field of UpgradeManager by reflection; the null target works only
     * because the field is static, and a renamed field makes getDeclaredField throw
     * NoSuchFieldException, failing setUp.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = UpgradeManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void checkForUpdatesDownloadsAndInstalls() throws Exception {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        settings.findViewById(R.id.setting_update).performClick();
        final Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since a lambda may
        // capture only effectively final locals; getNextStartedActivity consumes each intent, so
        // it has to be stored when first seen.
        TestServer.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(UpgradeDialogActivity.class.getName(), started[0].getComponent().getClassName());

        // The dialog activity is built by hand from the captured intent, and its dialog then
        // becomes the latest one ShadowDialog has seen.
        Robolectric.buildActivity(UpgradeDialogActivity.class, started[0]).setup();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> buttons = new ArrayList<>();
        // The button is found by its label text rather than by id.
        dialog.getWindow().getDecorView().findViewsWithText(buttons, mApp.getString(R.string.update_now),
                View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();

        // The second started activity is expected to be the install intent, sent once the download
        // finishes.
        TestServer.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        DownloadInfo info = DownloadCache.getCurrent();
        // The current download must hold status 259 once the install intent has gone out.
        assertEquals(259, info.mStatus);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(DownloadManager.TYPE_APPLICATION, started[0].getType());
        // The install intent must point at the downloaded file, and that file's length must equal
        // the size recorded in the DownloadInfo.
        assertEquals(DownloadManager.getDownloadFile(info).getPath(), started[0].getData().getPath());
        assertEquals(info.size, DownloadManager.getDownloadFile(info).length());
    }

    @Test
    public void wrongMd5FailsTheDownload() throws Exception {
        VersionInfoBean info = new VersionInfoBean();
        info.versionCode = 2;
        info.versionName = "1.1";
        info.link = mServer.getBaseUrl() + "/download/icos-1.1.apk";
        // The md5 is set by hand here instead of being taken from the server's version info.
        info.md5 = "00000000000000000000000000000000";
        // 下载服务绑定
        shadowOf(Looper.getMainLooper()).idle();
        // Starts the download directly, without any version check or dialog.
        DownloadManager.getInstance().startInstallDownload(info);

        // The null check is needed because DownloadCache has no current entry until the download
        // begins.
        TestServer.waitFor(() -> DownloadCache.getCurrent() != null && DownloadCache.getCurrent().mStatus == 260);
        // At status 260 no install activity is started, yet the downloaded file is left on disk.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(DownloadManager.getDownloadFile(info).exists());
    }

    @Test
    public void homeStartOnWifiDownloadsFirstThenAsks() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network as the active one before the home screen runs its
        // check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // 下载服务绑定
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(HomeActivity.class).setup();
        final Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(UpgradeDialogActivity.class.getName(), started[0].getComponent().getClassName());
        // The download has already reached 259 when the dialog activity is started, so on Wi-Fi
        // the package is fetched before the user is asked.
        assertEquals(259, DownloadCache.getCurrent().mStatus);

        Robolectric.buildActivity(UpgradeDialogActivity.class, started[0]).setup();
        TestServer.clickButton(ShadowDialog.getLatestDialog(), mApp.getString(R.string.update_now));
        TestServer.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
    }

    @Test
    public void forcedUpdateNotifiesAndShowsProgress() throws Exception {
        // an install older than the oldest version the server still allows
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 0;
        // With version code 0, starting the home screen must both post notification 8899 and start
        // the dialog activity.
        Robolectric.buildActivity(HomeActivity.class).setup();
        final Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(UpgradeDialogActivity.class.getName(), started[0].getComponent().getClassName());
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(8899));

        Robolectric.buildActivity(UpgradeDialogActivity.class, started[0]).setup();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        TextView progress = (TextView) dialog.findViewById(R.id.progress_text);
        // In this case the progress text is visible as soon as the dialog appears.
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestServer.clickButton(dialog, mApp.getString(R.string.update_now));
        // The dialog must still be showing after update_now is clicked, so the progress text below
        // keeps updating until it reads 已下载 100%.
        assertTrue(dialog.isShowing());
        TestServer.waitFor(() -> (started[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        TestServer.waitFor(() -> progress.getText().toString().equals("已下载 100%"));
    }

    @Test
    public void notificationsNeedNoOpenScreen() throws Exception {
        // 还没有打开任何页面：后台检查不在 Wi-Fi 下，以通知代替对话框
        UpgradeManager.startBackgroundCheck();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        TestServer.waitFor(() -> shadowOf(nm).getNotification(8899) != null);
        // A non-null saved context shows that the notification's content intent was created as a
        // PendingIntent from a context.
        assertNotNull(shadowOf(shadowOf(nm).getNotification(8899).contentIntent).getSavedContext());

        // Installs the info that the background check stored in UpgradeManager, then skips other
        // started intents until an ACTION_VIEW one appears, since each poll consumes one intent.
        DownloadManager.getInstance().startInstallDownload(UpgradeManager.getUpdateInfo().info);
        TestServer.waitFor(() -> {
            Intent next = shadowOf(mApp).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        // 下载中通知的暂停按钮，完成后通知的安装
        PendingIntent button = PendingIntent.getBroadcast(mApp, 0,
                new Intent(DownloadManager.ACTION_NOTIFICATION_DOWNLOAD_SWITCH), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(shadowOf(button).getSavedContext());
        // Notification 8899 is checked again after the download completes, and its content intent
        // must still carry a context.
        assertNotNull(shadowOf(shadowOf(nm).getNotification(8899).contentIntent).getSavedContext());
    }

    @Test
    public void downloadStartedBeforeServiceConnectsRuns() throws Exception {
        VersionInfoBean info = latestVersion();
        startBeforeServiceConnects(info);
        // Polls the status kept in preferences instead of DownloadCache.getCurrent.
        TestServer.waitFor(() -> PreferenceUtils.getInt(DownloadCache.STATUS, 0) == 259);
        assertEquals(info.size, DownloadManager.getDownloadFile(info).length());
    }

    @Test
    public void lostNetworkPausesDownloadUntilItComesBack() throws Exception {
        VersionInfoBean info = latestVersion();
        // 应用启动时绑定的服务已连上
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 下载开始时网络断开：断网广播在服务连接之前
        shadowOf(cm).setActiveNetworkInfo(null);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 如同新启动：重新绑定下载服务，连接排在断网广播之后
        DownloadManager.getInstance().init();
        startBeforeServiceConnects(info);
        shadowOf(Looper.getMainLooper()).idle();
        // With no network the download is left at status 258 with reason 1289 in preferences, and
        // no file is written.
        assertEquals(258, PreferenceUtils.getInt(DownloadCache.STATUS, 0));
        assertEquals(1289, PreferenceUtils.getInt(DownloadCache.REASON, 0));
        assertFalse(DownloadManager.getDownloadFile(info).exists());

        // Restoring Wi-Fi and broadcasting the change must carry the same download on to 259 with
        // the full size on disk.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor(() -> PreferenceUtils.getInt(DownloadCache.STATUS, 0) == 259);
        assertEquals(info.size, DownloadManager.getDownloadFile(info).length());
    }

    /**
     * Asks the test server's version check with versionCode 0 and copies versionName, link, md5
     * and size from its info object; versionCode is not set.
     */
    private static VersionInfoBean latestVersion() throws Exception {
        JSONObject json = TestServer.call("https://api.example/Api/version/check", "versionCode", "0")
                .getJSONObject("info");
        VersionInfoBean info = new VersionInfoBean();
        info.versionName = json.getString("versionName");
        info.link = json.getString("link");
        info.md5 = json.getString("md5");
        info.size = json.getLong("size");
        return info;
    }

    /** 如同新启动：下载服务的连接还在主线程队列里时开始下载（单例里留着前面测试的服务） */
    private static void startBeforeServiceConnects(VersionInfoBean info) throws Exception {
        // Clearing mDownloadService on the shared singleton makes the next download start as
        // though the binding had not arrived yet.
        Field service = DownloadManager.class.getDeclaredField("mDownloadService");
        service.setAccessible(true);
        service.set(DownloadManager.getInstance(), null);
        // 前面的测试可能已下载过同名文件
        DownloadManager.getDownloadFile(info).delete();
        DownloadManager.getInstance().startSilentDownload(info);
        // Waits up to 10 seconds for status 257, polling every 10 ms; a timeout does not fail
        // here, and the callers assert the later status themselves.
        long end = System.currentTimeMillis() + 10000;
        while (PreferenceUtils.getInt(DownloadCache.STATUS, 0) != 257 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
