/*
 * Receives the notification's start/pause broadcast and connectivity changes and forwards both to
 * the DownloadManager singleton. Switch broadcasts go straight to switchTaskStatus with the extras
 * DownloadNotification sets. Connectivity broadcasts reach DownloadManager.onNetworkChanged, which
 * repeats its own connection-type check.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.PhoneStatusManager;

/**
 * 下载相关广播
 */

public class DownloadReceiver extends BroadcastReceiver {
    private String sLastNewtorkType = "unkown";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("test", "AcgnDownloadReceiver.intent=" + intent);
        String action = intent.getAction();

        if (DownloadManager.ACTION_NOTIFICATION_DOWNLOAD_SWITCH.equals(action)) {
            switchDownloadState(intent);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            onNetworkChange(context);
        }
    }

    private void switchDownloadState(Intent intent) {
        // Missing extras fall back to status 257 and reason -1; the link is only logged, so the
        // switch always applies to the manager's current record.
        int tarStatus = intent.getIntExtra("targetStatus",
                257);
        int reason = intent.getIntExtra("reason",
                -1);
        String url = intent.getStringExtra("link");
        LogUtils.d("test", "AcgnDownloadReceiver.tarStatus=" + tarStatus
                + ", reason=" + reason
                + ", url=" + url);
        DownloadManager.getInstance().switchTaskStatus(tarStatus, reason);
    }

    private void onNetworkChange(Context context) {
        String newConType = PhoneStatusManager.getInstance().getNetworkConnectionType();
        // A lost connection is always forwarded; a known type is forwarded only when it differs
        // (by ==) from the last one this instance recorded.
        if ("unkown".equals(newConType)) {
            onNetworkChangedForDownload();
        } else {
            if (sLastNewtorkType == newConType) {
                return;
            }

            onNetworkChangedForDownload();
        }

        sLastNewtorkType = newConType;
    }

    private void onNetworkChangedForDownload() {
        DownloadManager.getInstance().onNetworkChanged();
    }

}
