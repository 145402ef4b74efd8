/*
 * Posts and removes system notifications through the application instance's NotificationManager,
 * so callers need no Context of their own.
 */
package com.fenbezo.icos.framework.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenbezo.icos.AcgnApp;

public class NotificationUtils {

    /**
     * 同一 id 的通知会替换之前的。
     */
    public static void show(int id, Notification notification) {
        getManager().notify(id, notification);
    }

    public static void cancel(int id) {
        getManager().cancel(id);
    }

    /**
     * The service is looked up on each call rather than cached.
     */
    private static NotificationManager getManager() {
        return (NotificationManager) AcgnApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
