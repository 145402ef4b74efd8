/*
 * Marks the app as moved to the background when the system-dialog-close broadcast says the Home
 * key or the recent-apps screen caused it.
 */
package com.fenbezo.icos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenbezo.icos.framework.utils.LogUtils;

/**
 * 系统对话框关闭广播（Intent.ACTION_CLOSE_SYSTEM_DIALOGS）：按下 Home 键或打开最近任务时，应用转到后台。
 * BaseActivity.onStart 会再把应用置为前台。
 */
public class AcgnReceiver extends BroadcastReceiver {
    private static final String TAG = "AcgnReceiver";
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra(SYSTEM_REASON);
        LogUtils.d(TAG, "onReceive " + intent.getAction() + " reason=" + reason);
        // The constant-first equals keeps a missing reason from throwing; any other reason is only
        // logged and leaves the foreground flag as it is.
        if (SYSTEM_HOME_KEY.equals(reason) || SYSTEM_RECENT_APPS.equals(reason)) {
            AcgnApp.setOnForeground(false);
        }
    }
}
