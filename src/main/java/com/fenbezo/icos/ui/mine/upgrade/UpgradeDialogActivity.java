/*
 * Hosts the upgrade prompt as a dialog shown over an activity, and the activity lives only as long
 * as that dialog. onCreate subscribes to download-change events and then builds the dialog from
 * the update info cached by UpgradeManager. If that info reports no new version, the activity
 * finishes at once instead. A new intent rebuilds the dialog the same way. The positive button
 * starts the install download, whose progress events become percentage text on the dialog;
 * dismissing the dialog finishes the activity, and destroying the activity dismisses any dialog
 * still showing.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.UpdateInfoBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;

public class UpgradeDialogActivity extends BaseActivity {

    private UpgradeDialog mDialog;

    /**
     * Starts the install download for the version info cached by the last successful check.
     */
    private DialogInterface.OnClickListener mDownListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DownloadManager.getInstance().startInstallDownload(UpgradeManager.getUpdateInfo().info);
        }
    };

    /**
     * Stores the cancel time; UpgradeManager compares it with the current time and holds back the
     * non-forced dialog for a day after it.
     */
    private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            UpgradeManager.updateClearUpgradeDialogTime(System.currentTimeMillis());
        }
    };

    /**
     * Formats the percentage into the download_progress string; events that arrive before a dialog
     * exists are ignored.
     */
    private void updateProgress(String data) {
        if (mDialog != null) {
            mDialog.updateProgress(ViewUtils.getString(R.string.download_progress, data));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvents();
        startShowDialog();
    }

    private void registerEvents() {
        registerEvent(AcgnEvent.EVENT_DOWNLOAD_CHANGE);
    }

    @Override
    public void onEvent(final AcgnEvent event) {

        if (event.isEvent(AcgnEvent.EVENT_DOWNLOAD_CHANGE)) {
            // Inside the posted Runnable, each event's data is read as a DownloadInfo and reduced
            // to a percentage.
            AcgnApp.post(new Runnable() {

                @Override
                public void run() {
                    DownloadInfo info = (DownloadInfo) event.getData();
                    updateProgress(getDownloadProgress(info.mProgress, info.mTotalSize));
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        startShowDialog();
    }

    private void startShowDialog() {
        if (!(UpgradeManager.getUpdateInfo().hasNewVersion())) {
            finish();
        } else {
            showUpdateDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    private void showUpdateDialog() {
        UpdateInfoBean updateInfoBean = UpgradeManager.getUpdateInfo();

        // A new intent replaces the dialog already showing; closing that one must not finish the activity.
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
        mDialog = new UpgradeDialog(this);
        mDialog.setTitle(R.string.update_dialog_title);
        mDialog.setMessage(getLogMessage(updateInfoBean));

        // A forced update gets no cancel button and shows the progress line. An optional one gets
        // a cancel button that records the cancel time, and its progress line is hidden.
        if (updateInfoBean.isForceUpdate()) {
            mDialog.setAutoDismiss(false);
            mDialog.setProgressVisibility(View.VISIBLE);
        } else {
            mDialog.setNegativeButton(R.string.update_cancel, mCancelListener);
            mDialog.setProgressVisibility(View.GONE);
        }
        mDialog.setPositiveButton(R.string.update_now, mDownListener);
        // Closing the dialog finishes the host activity, unless a new intent replaces it.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Back press cannot close the dialog, so the buttons are the only way out.
        mDialog.setCancelable(false);
        mDialog.show();

    }

    /**
     * Builds the local version line, the newest version with its size, a blank line, then the
     * changelog. The size in bytes divided by 1048576 gives megabytes, e.g. 5242880 bytes gives
     * 5.0.
     */
    private String getLogMessage(UpdateInfoBean updateInfoBean) {
        return getString(R.string.local_version, Utils.getAppVersionName())
                + "\n"
                + getString(R.string.newest_version, updateInfoBean.info.versionName,
                        (updateInfoBean.info.size / 1048576f)) + "\n\n"
                + updateInfoBean.info.log;
    }

    /**
     * Returns "0%" when either value is zero or negative, and "100%" once current reaches total.
     * Otherwise it divides by one hundredth of the total, e.g. 2500000 of 10000000 gives 2500000 /
     * 100000 = 25, so "25%". Integer division rounds down.
     */
    private String getDownloadProgress(long currProgress, long totalProgress) {
        String progress = "0%";
        if (currProgress > 0 && totalProgress > 0) {
            if (currProgress >= totalProgress) {
                progress = "100%";
            } else {
                progress = (currProgress / (totalProgress / 100)) + "%";
            }
        }
        return progress;
    }
}
