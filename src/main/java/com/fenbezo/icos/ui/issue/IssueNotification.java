/*
 * Keeps a status bar notification in step with IssueManager's state, and IssueManager.notifyChange
 * calls updateNotification on every change. While the state is STATE_ISSUING it shows an ongoing
 * upload notification with a progress bar and a "progress/total" text built from the manager's
 * counts. In any other state it cancels that notification. Tapping the notification opens
 * IssueActivity.
 */
package com.fenbezo.icos.ui.issue;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.NotificationUtils;

public class IssueNotification {

    /**
     * One fixed id, so each show replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID_ISSUE = 8888;

    public static void updateNotification() {
        int state = IssueManager.getInstance().getState();
        if (IssueManager.STATE_ISSUING == state) {
            NotificationUtils.show(NOTIFICATION_ID_ISSUE, createNotify());
        } else {
            NotificationUtils.cancel(NOTIFICATION_ID_ISSUE);
        }
    }

    @SuppressWarnings("deprecation")
    private static Notification createNotify() {
        Notification notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_upload;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        AcgnApp app = AcgnApp.getInstance();
        notification.contentView = getRemoteViews();

        Activity topActivity = AcgnApp.getTopActivity();
        String targetActivityName = IssueActivity.class.getName();
        Intent notificationIntent = new Intent();
        if (topActivity == null || topActivity.getClass().getName().equals(targetActivityName)) {
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        notificationIntent.setClassName(app.getPackageName(), targetActivityName);
        notification.contentIntent = PendingIntent.getActivity(app, 0, notificationIntent, 0);

        return notification;
    }

    /**
     * Example: 2 of 5 images uploaded gives a bar with max 5 at position 2 and the
     * issue_progress_num text formatted with (2, 5).
     */
    private static RemoteViews getRemoteViews() {
        int total = IssueManager.getInstance().getTotal();
        int progress = IssueManager.getInstance().getProgress();

        RemoteViews views = new RemoteViews(AcgnApp.getInstance().getPackageName(), R.layout.notification_issue_layout);
        views.setProgressBar(R.id.progress_bar, total, progress, false);

        String text = AcgnApp.getInstance().getResources()
                .getString(R.string.issue_progress_num, progress, total);
        views.setTextViewText(R.id.progress_text, text);
        return views;
    }

}
