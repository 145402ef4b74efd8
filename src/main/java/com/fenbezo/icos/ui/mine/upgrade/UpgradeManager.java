/*
 * Checks the server for a newer app version and decides how to present it. Each check goes through
 * startCheck, which drops calls less than two seconds apart. It then goes to startCheckVersion,
 * which keeps one request in flight via a static flag and sends the package name and version code.
 * A successful response is cached for getUpdateInfo, which UpgradeDialogActivity reads, and is
 * then handed to the caller's listener. Background checks choose between a notification, a dialog
 * or a silent download, based on the force flag, Wi-Fi and the last dialog cancel time; manual
 * checks open the dialog activity or show a toast that the app is current.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.UpdateInfoBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.NotificationUtils;
import com.fenbezo.icos.framework.utils.PhoneStatusManager;
import com.fenbezo.icos.framework.utils.PreferenceUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.Utils;

import java.util.HashMap;

public class UpgradeManager {

    /**
     * Preference key holding the time, in milliseconds, when the user last cancelled the upgrade
     * dialog.
     */
    public static final String LAST_CLEAR_UPGRADE_DIALOG_TIME = "last_clear_upgrade_dialog_time";

    public static final String LAST_CLEAR_UPGRADE_NOTIFICATION_TIME = "last_clear_upgrade_notification_time";

    /**
     * Last successful check result. It stays null until a check succeeds and keeps the older
     * result when a later check fails.
     */
    private static UpdateInfoBean mUpdateInfoBean;

    /**
     * True while a version request is outstanding; it is reset in the response callback.
     */
    private static boolean mIsChecking = false;

    /**
     * Time of the last check that isTimeTooShort let through.
     */
    private static long sLastVisitTime = 0;

    public interface OnUpgradeCheckListener {
        /**
         * @param code  错误码，0 表示成功
         * @param data 数据bean
         */
        boolean onCheckFinish(int code, UpdateInfoBean data);
    }

    public static void startBackgroundCheck() {
        startCheck(new OnUpgradeCheckListener() {

            @Override
            public boolean onCheckFinish(int code, UpdateInfoBean data) {
                // Failures and no-update results produce nothing in the background path.
                if (code == 0 && data != null && data.hasNewVersion()) {
                    checkShowDialog(data);
                }
                return true;
            }
        });
    }

    public static void startManualCheck() {
        startCheck(new OnUpgradeCheckListener() {

            @Override
            public boolean onCheckFinish(int code, UpdateInfoBean data) {
                // Returns true only for a successful response, whether or not that response offers
                // an update.
                boolean result = false;
                if (code == 0 && data != null) {
                    result = true;
                    if (data.hasNewVersion()) {
                        showUpgradeActivity();
                        return result;
                    } else {
                        ToastUtils.show(R.string.latest_version_word);
                    }
                }
                return result;
            }
        });
    }

    public static void startCheck(final OnUpgradeCheckListener listener) {

        if (isTimeTooShort()) {
            return;
        }
        startCheckVersion(listener);
    }

    /**
     * Only a passing call moves the stored time, so a burst cannot extend the window. With a pass
     * at 0 ms, a call at 1500 ms is dropped and one at 2100 ms passes. Math.abs also drops calls
     * while the clock is less than two seconds behind the stored time.
     */
    private static boolean isTimeTooShort() {
        long currentTime = System.currentTimeMillis();
        boolean result = Math.abs(currentTime - sLastVisitTime) < 2000;
        if (!result) {
            sLastVisitTime = currentTime;
        }
        return result;
    }

    public static UpdateInfoBean getUpdateInfo() {
        return mUpdateInfoBean;
    }

    private static void startCheckVersion(final OnUpgradeCheckListener listener) {
        if (mIsChecking) {
            return;
        }
        mIsChecking = true;
        SingleRequestTask api = new SingleRequestTask(UpdateInfoBean.class);
        api.registerListener(new ApiTask.IApiResponseListener<UpdateInfoBean>() {

            @Override
            public boolean onResult(Response<UpdateInfoBean> result) {
                // Cleared before the listener runs, so a check started from within the listener is
                // not blocked.
                mIsChecking = false;
                return onVersionCheckFinish(result, listener);
            }

        });

        ApiRequest request = new ApiRequest("/Api/version/check");
        request.addParam("package", Utils.getPackageName());
        request.addParam("versionCode", String.valueOf(Utils.getAppVersionCode()));
        api.pushRequest(request);
        api.start();
    }

    /**
     * *@return 是否处理
     */
    private static boolean onVersionCheckFinish(Response<UpdateInfoBean> resultData,
            OnUpgradeCheckListener listener) {
        UpdateInfoBean updateInfoBean = resultData.getData();
        int code = resultData.getErrorCode();
        if (code == 0 && updateInfoBean != null) {
            mUpdateInfoBean = updateInfoBean;
            sendStatis(updateInfoBean);
        }
        // Without a listener the result counts as handled.
        return listener != null ? listener.onCheckFinish(code, updateInfoBean) : true;
    }

    private static void sendStatis(UpdateInfoBean updateInfoBean) {
        // Reports the offered version name as an upgrade_detection event; skipped when the
        // response has no info.
        if (updateInfoBean.info != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", updateInfoBean.info.versionName);
            StatisHelper.onEvent("upgrade_detection", params);
        }
    }

    private static void checkShowDialog(UpdateInfoBean data) {
        if (data.hasNewVersion()) {
            // Forced updates always post a notification and open the dialog activity. Otherwise,
            // once a day has passed since the last cancel, Wi-Fi starts the download that leads to
            // the dialog and mobile data falls back to the notification. Within that day, Wi-Fi
            // gets a silent download and mobile data gets nothing.
            if (data.isForceUpdate()) {
                showNotify(data);
            } else if (needShowDialog()) {
                if (PhoneStatusManager.getInstance().isWifiConnected()) {
                    DownloadManager.getInstance().startShowUpgradeDialogDownload(data.info);
                } else {
                    showNotify(data);
                }
            } else {
                // if wifi , silent download
                if (PhoneStatusManager.getInstance().isWifiConnected()) {
                    DownloadManager.getInstance().startSilentDownload(data.info);
                }
            }
        }
    }

    private static void showNotify(UpdateInfoBean data) {
        // Shows a notification built from the update info, then tries to open the dialog activity.
        Notification notification = DownloadNotification.createNotify(new DownloadInfo(data.info));
        NotificationUtils.show(InstallDownloadRunnable.NOTIFY_ID, notification);
        showUpgradeActivity();
    }

    private static boolean needShowDialog() {
        return isShowDialogExpired();
    }

    /**
     * A missing preference reads as 0, so a user who never cancelled always passes. Example: with
     * a cancel at T, a check at T + 23 h gives false and one at T + 24 h gives true.
     */
    private static boolean isShowDialogExpired() {
        long lastTime = PreferenceUtils.getLong(UpgradeManager.LAST_CLEAR_UPGRADE_DIALOG_TIME, 0);
        long curTime = System.currentTimeMillis();
        return curTime - lastTime >= AlarmManager.INTERVAL_DAY;
    }

    public static void updateClearUpgradeDialogTime(long time) {
        PreferenceUtils.putLong(UpgradeManager.LAST_CLEAR_UPGRADE_DIALOG_TIME, time);
    }

    public static void showUpgradeActivity() {
        LogUtils.d("test", "showUpgradeActivity");
        Intent intent = new Intent();
        // Nothing opens while the app is in the background; a later check has to try again.
        if (AcgnApp.isOnForeground()) {
            Context context = AcgnApp.getInstance();
            intent.setClass(context, UpgradeDialogActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
