/*
 * Shared singleton controller for the update APK download. init binds DownloadService and loads
 * the cached record. The start methods set a mode and queue Download on a thread pool, which uses
 * the cached status and the file on disk to either finish at once or hand a runnable to the
 * service through switchTaskStatus. switchTaskStatus changes status and reason, removes or posts
 * service tasks, and persists the record through DownloadCache. Network changes and notification
 * clicks feed back into it, and the mode chooses which DownloadRunnable variant runs.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.bean.VersionInfoBean;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.PhoneStatusManager;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.framework.utils.Utils;

import java.io.File;

/**
 * 下载管理，封装上层调用调用,
 */

public class DownloadManager {
    /** APK的MIME类型 */
    public static final String TYPE_APPLICATION = "application/vnd.android.package-archive";

    /** 默认行为 */
    private static final int MODE_SILENT = 0;
    /** 弹出安装对话 */
    private static final int MODE_INSTALL = 1;
    /** 弹出升级界面 */
    private static final int MODE_SHOW_DIALOG = 2;

    /** 通知交互，开始或暂停 */
    public static final String ACTION_NOTIFICATION_DOWNLOAD_SWITCH = "com.fenbezo.icos.DOWNLOAD_SWITCH";
    /** 当前DownloadInfo */
    private volatile DownloadInfo mDownloadInfo;
    /** 临时变量，注意要初始化 */
    private int mDownloadMode;
    /**
     * Null until onServiceConnected runs; until then postTask and removeTask do nothing.
     */
    private DownloadService mDownloadService;
    private static final DownloadManager sInstance = new DownloadManager();
    /** 上次下载网络类型 */
    private String mLastNewtorkType = "unkown";

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void init() {
        initService();
        initCacheData();
    }

    private void initService() {
        Intent intent = new Intent();
        intent.setAction("game.intent.action.DOWNLOAD_SERVICE");
        intent.setPackage(Utils.getPackageName());
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Tasks switched to 257 before binding completed were dropped by postTask, so a
                // record still at 257 is posted now.
                mDownloadService = ((DownloadService.DownloadBinder) service).getService();
                // 连上之前开始的下载，其任务还没有交给服务
                if (mDownloadInfo != null && mDownloadInfo.mStatus == 257) {
                    reconnect();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        AcgnApp.getInstance().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 数据库还在下载的状态要改为暂停。
     * 
     * 实际情况：由于程序意外中断无法保存状态，最坏的情况有两个请求工作，导致两个线程下载同一个文件。
     */
    private void initCacheData() {
        // Only 257 is rewritten; any other status, including 259 and 260, is kept and later drives
        // Download's branches.
        mDownloadInfo = DownloadCache.getCurrent();
        if (mDownloadInfo != null && mDownloadInfo.mStatus == 257) {
            mDownloadInfo.mStatus = 258;
            DownloadCache.update(mDownloadInfo);
        }
    }

    /** 启动静默下载。其中以网络波动为例，暂停即恢复。恢复时自动加入默认队列 */
    public void startSilentDownload(VersionInfoBean info) {
        mDownloadMode = MODE_SILENT;
        startDownload(info);
    }

    /** 弹出Dialog升级，并下载。会显示“暂停”按钮 */
    public void startShowUpgradeDialogDownload(VersionInfoBean info) {
        mDownloadMode = MODE_SHOW_DIALOG;
        startDownload(info);
    }

    /** 下载并自动安装 */
    public void startInstallDownload(final VersionInfoBean info) {
        mDownloadMode = MODE_INSTALL;
        startDownload(info);
    }

    private void Download(final VersionInfoBean info) {
        DownloadInfo downloadInfo = getDownloadInfo(info);
        File downloadFile = getDownloadFile(info);
        LogUtils.d("test", "startDownload downloadInfo=" + downloadInfo);
        LogUtils.d("test", "startDownload aaaaaaaaaa");

        // For status 260, any existing file is deleted before switching to 257 with reason 1792.
        if (downloadInfo.mStatus == 260) {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            switchTaskStatus(257, 1792);
            return;
        } else {
            LogUtils.d("test", "startDownload bbbbbbbbbbbbbbbbbbbb");

            // With no file on disk, every status other than 260 also switches to 257.
            if (!downloadFile.exists()) {
                switchTaskStatus(257, 1792);
                return;
            } else {
                LogUtils.d("test", "startDownload ccccccccccccccccc");
                // Status 259 with the file present skips the service: the mode's runnable is built
                // and its onDownloadFinished is called directly on this pool thread.
                if (downloadInfo.mStatus == 259) {
                    DownloadRunnable runnable = createRunnable(downloadInfo, mDownloadMode);
                    if (runnable != null) {
                        runnable.onDownloadFinished();
                        return;
                    }
                }
                LogUtils.d("test", "startDownload ddddddddddddd");
                // Any other status with an existing file (e.g. 258) switches to 257;
                // switchTaskStatus does nothing if the record is already at 257 with reason 1792.
                switchTaskStatus(257, 1792);
            }
        }
    }

    /** 启动下载 */
    public void startDownload(final VersionInfoBean info) {
        // 模式在调用时取定：另一个调用方随后改了 mDownloadMode，这次下载仍按自己的模式
        final int mode = mDownloadMode;
        ThreadPoolUtil.post(new Runnable() {

            @Override
            public void run() {
                // Holding the manager's lock makes queued Download calls run one at a time, each
                // with its own mode restored into mDownloadMode before createRunnable and
                // switchTaskStatus read it.
                synchronized (DownloadManager.this) {
                    mDownloadMode = mode;
                    Download(info);
                }
            }
        });

    }

    private DownloadInfo getDownloadInfo(VersionInfoBean info) {
        // The record is reused only while its link equals the requested one; a different link
        // replaces it with a new DownloadInfo, which createDownloadInfo also persists over the
        // cached record.
        if (mDownloadInfo == null || !mDownloadInfo.link.equals(info.link)) {
            mDownloadInfo = createDownloadInfo(info);
        }
        return mDownloadInfo;
    }

    /**
     * MODE_SILENT gives the plain runnable, MODE_SHOW_DIALOG the dialog variant, and MODE_INSTALL
     * or any other value the install variant; null info gives null.
     */
    private DownloadRunnable createRunnable(DownloadInfo downloadInfo, int mode) {
        DownloadRunnable runnable;
        if (downloadInfo == null) {
            runnable = null;
        } else {
            switch (mode) {
                case MODE_SILENT:
                    runnable = new DownloadRunnable(downloadInfo);
                    break;
                case MODE_SHOW_DIALOG:
                    runnable = new ShowDialogDownloadRunnable(downloadInfo);
                    break;
                default:
                    runnable = new InstallDownloadRunnable(downloadInfo);
                    break;
            }
        }
        return runnable;
    }

    private DownloadInfo createDownloadInfo(VersionInfoBean info) {
        DownloadInfo downloadInfo = new DownloadInfo(info);
        DownloadCache.update(downloadInfo);
        return downloadInfo;
    }

    /** 获取下载文件 */
    public static File getDownloadFile(VersionInfoBean info) {
        return new File(getDownloadPath(info));
    }

    private static String getDownloadPath(VersionInfoBean info) {
        return AcgnApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) +
                File.separator + getFileName(info);
    }

    private static String getFileName(VersionInfoBean info) {
        AcgnApp app = AcgnApp.getInstance();
        // Falls back to "CC" when the application instance is null; e.g. app name Foo and
        // versionName 1.2 give Foo1.2.apk.
        String appName = "CC";
        if (app != null) {
            appName = app.getApplicationName();
        }

        return appName + info.versionName + ".apk";
    }

    protected void switchTaskStatus(int targetStatus, int reason) {
        DownloadInfo downloadInfo = mDownloadInfo;
        LogUtils.d("test", "switchTaskStatus downloadInfo=" + downloadInfo);
        LogUtils.d("test", "switchTaskStatus targetStatus=" + targetStatus + ", reason=" + reason);
        // Does nothing when there is no record or when status and reason both already equal the
        // target; a change of reason alone still goes through.
        if (downloadInfo != null && (downloadInfo.mStatus != targetStatus ||
                downloadInfo.mReason != reason)) {
            // A record at 257 has its service task removed before the status changes; e.g.
            // 257/1792 to 258/1297 removes without posting, while 257/1792 to 257/1537 removes and
            // then reposts.
            if (downloadInfo.mStatus == 257) {
                removeTask(downloadInfo, targetStatus);
            }
            downloadInfo.mStatus = targetStatus;
            downloadInfo.mReason = reason;
            switch (targetStatus) {
                case 257:
                    // Only a switch to 257 posts a task, keyed by the record's link and built for
                    // the current mDownloadMode.
                    postTask(mDownloadInfo.link, createRunnable(downloadInfo, mDownloadMode));
                    break;

                default:
                    break;
            }
            // Persisted after every effective change, so a restart sees the latest status and
            // reason.
            DownloadCache.update(downloadInfo);
        }
    }

    public void postTask(String link, DownloadRunnable task) {
        if (mDownloadService != null && task != null) {
            mDownloadService.post(link, task);
        }
    }

    public void removeTask(DownloadInfo downloadInfo, int targetStatus) {
        if (mDownloadService != null) {
            mDownloadService.remove(downloadInfo, targetStatus);
        }
    }

    /** 安装 */
    public static void installApk(DownloadInfo downloadInfo) {
        Intent intent = getInstallIntent(downloadInfo);
        if (intent != null) {
            AcgnApp.getInstance().startActivity(intent);
        }
    }

    /**
     * Returns null when the APK file is absent, in which case installApk starts nothing.
     * FLAG_ACTIVITY_NEW_TASK is needed because installApk starts it from the application context
     * rather than an Activity.
     */
    public static Intent getInstallIntent(DownloadInfo downloadInfo) {
        String path = getDownloadPath(downloadInfo);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(file),
                DownloadManager.TYPE_APPLICATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** 网络状态发生变化 */
    public void onNetworkChanged() {
        if (mDownloadInfo != null) {
            String newConType = PhoneStatusManager.getInstance().getNetworkConnectionType();
            // No connection pauses with reason 1289 (switchTaskStatus skips this if the record is
            // already 258/1289); the type is still recorded below.
            if ("unkown".equals(newConType)) {
                switchTaskStatus(258, 1289);
            } else if (mLastNewtorkType == newConType) {
                return;
            } else if (mDownloadInfo.mReason == 1289 ||
                    mDownloadInfo.mReason == 1296) {
                switchTaskStatus(257, 1792);
            }
            mLastNewtorkType = newConType;
        }
    }

    public void reconnect() {
        // Reposts the current record under the current mode without touching status or cache;
        // postTask drops it if the service is still unbound.
        if (mDownloadInfo != null) {
            postTask(mDownloadInfo.link, createRunnable(mDownloadInfo, mDownloadMode));
        }
    }
}
