/*
 * Adds the upgrade notification and installation to the default download. While the status is
 * downloading, every progress change also refreshes the notification. On success it shows the
 * final notification and hands the file to `DownloadManager.installApk`. On failure it removes the
 * notification and shows a toast.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.NotificationUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;

/**
 * 下载时在通知栏显示进度，完成后交给系统安装
 */
public class InstallDownloadRunnable extends DownloadRunnable {
    /** 升级通知的id，与 UpgradeManager 相同 */
    static final int NOTIFY_ID = 8899;

    public InstallDownloadRunnable(DownloadInfo info) {
        super(info);
    }

    @Override
    protected void onDownloadChanged() {
        super.onDownloadChanged();
        // A failed change arrives with status 260 and is skipped here; `onDownloadError` then
        // cancels the notification.
        if (mInfo.mStatus == 257) {
            NotificationUtils.show(NOTIFY_ID, DownloadNotification.createNotify(mInfo));
        }
    }

    @Override
    protected void onDownloadFinished() {
        NotificationUtils.show(NOTIFY_ID, DownloadNotification.createNotify(mInfo));
        DownloadManager.installApk(mInfo);
    }

    @Override
    protected void onDownloadError() {
        NotificationUtils.cancel(NOTIFY_ID);
        ToastUtils.show(R.string.download_failed);
    }
}
