/*
 * Downloads silently and opens the upgrade screen once the file has passed its md5 check.
 */
package com.fenbezo.icos.ui.mine.upgrade;

/**
 * 先下载，完成后弹出升级界面
 */
public class ShowDialogDownloadRunnable extends DownloadRunnable {

    public ShowDialogDownloadRunnable(DownloadInfo info) {
        super(info);
    }

    @Override
    protected void onDownloadFinished() {
        UpgradeManager.showUpgradeActivity();
    }
}
