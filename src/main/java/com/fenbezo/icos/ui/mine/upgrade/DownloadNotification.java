/*
 * Builds the status-bar notification for the update download from a DownloadInfo. createNotify
 * picks one of three variants by status: 256 opens the upgrade screen on tap, 259 opens the
 * installer, and every other status shows a progress bar and cannot be cleared. All variants share
 * one custom RemoteViews layout whose title, progress, description and action button are set from
 * the same status checks. The action button carries a broadcast that DownloadReceiver turns into
 * DownloadManager.switchTaskStatus.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ViewUtils;

/**
 * 通知栏
 */

public class DownloadNotification {

    public static Notification createNotify(DownloadInfo info) {
        Notification notification;
        if (isPendingDownload(info)) {
            notification = createDownloadPendingNotify(info);
        } else if (isDownloadFinish(info)) {
            notification = createDownloadFinishNotify(info);
        } else {
            notification = createDownloadingNotify(info);
        }

        return notification;
    }

    private static Notification createDownloadFinishNotify(DownloadInfo info) {
        Notification notification = createNormalNotify(info);
        notification.contentIntent = installIntent(info);
        return notification;
    }

    private static Notification createDownloadPendingNotify(DownloadInfo info) {
        Notification notification = createNormalNotify(info);
        notification.contentIntent = viewIntent(info);
        return notification;
    }

    private static boolean isDownloadFinish(DownloadInfo info) {
        return info.mStatus == 259;
    }

    private static boolean isPendingDownload(DownloadInfo info) {
        return info.mStatus == 256;
    }

    private static Notification createDownloadingNotify(DownloadInfo info) {
        Notification notification = createNormalNotify(info);
        // FLAG_NO_CLEAR keeps the in-progress notification from being removed by a clear-all.
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    private static Notification createNormalNotify(DownloadInfo info) {
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        // The system download icon is used for every variant, including the finished one.
        notification.icon = android.R.drawable.stat_sys_download;
        notification.contentView = getRemoteViews(info);
        return notification;
    }

    private static RemoteViews getRemoteViews(DownloadInfo info) {
        RemoteViews remoteViews = new RemoteViews(AcgnApp.getInstance().getPackageName(),
                R.layout.download_notification);
        setTitle(remoteViews, info);
        setProgress(remoteViews, info);
        setdDscription(remoteViews, info);
        setButton(remoteViews, info);
        return remoteViews;
    }

    private static void setTitle(RemoteViews rv, DownloadInfo info) {
        rv.setTextViewText(R.id.title, getTitleStr(info));
    }

    private static String getTitleStr(DownloadInfo info) {
        String str;
        // Only 256 gets the new-version title; finished and in-progress records share the
        // downloading title.
        if (isPendingDownload(info)) {
            str = ViewUtils.getString(R.string.find_new_version);
        } else {
            str = ViewUtils.getString(R.string.downloading_latest_version);
        }

        return str;
    }

    private static void setProgress(RemoteViews rv, DownloadInfo info) {
        if (isDownloadFinish(info) || isPendingDownload(info)) {
            rv.setViewVisibility(R.id.progress_bar, View.GONE);
        } else {
            rv.setViewVisibility(R.id.progress_bar, View.VISIBLE);
            // Max and progress are longs cast to int; e.g. a total of 52428800 with 10485760 done
            // fills the bar to one fifth.
            rv.setProgressBar(R.id.progress_bar, (int) info.mTotalSize, (int) info.mProgress, false);
        }
    }

    private static void setdDscription(RemoteViews rv, DownloadInfo info) {
        rv.setTextViewText(R.id.description, getDscription(info));
    }

    private static String getDscription(DownloadInfo info) {
        String str;
        if (isDownloadFinish(info)) {
            str = ViewUtils.getString(R.string.download_finished);
        } else if (isPendingDownload(info)) {
            str = ViewUtils.getString(R.string.click_to_download);
        } else {
            // Converts bytes to megabytes: 5242880 / 1048576 = 5.0 and 15728640 gives 15.0, passed
            // to the format string as progress, then total.
            float totalM = (info.mTotalSize) / (1024f * 1024);
            float progressM = (info.mProgress) / (1024f * 1024);
            str = ViewUtils.getString(R.string.download_progress_measure_with_m,
                    progressM, totalM);
        }

        return str;
    }

    private static void setButton(RemoteViews remoteViews, DownloadInfo info) {
        // The click intent is attached for every status, but each branch below leaves the button
        // GONE; only its label changes, to resume for 258 and to pause for statuses other than
        // 258, 259 and 260.
        remoteViews.setOnClickPendingIntent(R.id.action_button, switchStatePendingIntent(info));

        switch (info.mStatus) {
            case 258:
                remoteViews.setViewVisibility(R.id.action_button, View.GONE);
                remoteViews.setTextViewText(R.id.action_button, ViewUtils.getString(R.string.resume));
                break;
            case 259:
            case 260:
                remoteViews.setViewVisibility(R.id.action_button, View.GONE);
                break;
            default:
                remoteViews.setTextViewText(R.id.action_button, ViewUtils.getString(R.string.pause));
                remoteViews.setViewVisibility(R.id.action_button, View.GONE);
        }

    }

    private static PendingIntent switchStatePendingIntent(DownloadInfo info) {
        Intent intent = new Intent(DownloadManager.ACTION_NOTIFICATION_DOWNLOAD_SWITCH);
        intent.putExtra("targetStatus", getNextStatus(info));
        intent.putExtra("reason", getNextReason(info));
        intent.putExtra("link", info.link);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the button carries the status of the latest notification built.
        PendingIntent sender = PendingIntent.getBroadcast(AcgnApp.getInstance(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return sender;
    }

    private static PendingIntent installIntent(DownloadInfo info) {
        Intent intent = DownloadManager.getInstallIntent(info);
        PendingIntent sender = PendingIntent.getActivity(AcgnApp.getInstance(), 0, intent, 0);
        return sender;
    }

    private static PendingIntent viewIntent(DownloadInfo info) {
        Activity topActivity = AcgnApp.getTopActivity();
        String upgradeActivityName = UpgradeDialogActivity.class.getName();

        Intent intent = new Intent();
        // 无前台页面或当前就在升级页
        if (topActivity == null || topActivity.getClass().getName().equals(upgradeActivityName)) {
            // In that case the intent also gets the launcher action and category with NEW_TASK and
            // RESET_TASK_IF_NEEDED; otherwise it stays a bare explicit intent.
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }

        // Both branches target UpgradeDialogActivity explicitly by class name in this package.
        intent.setClassName(AcgnApp.getInstance().getPackageName(), upgradeActivityName);

        PendingIntent sender = PendingIntent
                .getActivity(AcgnApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return sender;
    }

    private static int getNextStatus(DownloadInfo info) {
        // Together with getNextReason this toggles: 257 goes to 258 with reason 1297, and any
        // other status, including 256, 258 and 259, goes to 257 with reason 1537.
        return info.mStatus == 257 ? 258 : 257;
    }

    private static int getNextReason(DownloadInfo info) {
        return info.mStatus == 257 ? 1297 : 1537;
    }
}
