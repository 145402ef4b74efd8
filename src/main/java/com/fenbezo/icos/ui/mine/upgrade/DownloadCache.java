/*
 * Persists one download record as flat preference keys: update writes every field of a
 * DownloadInfo, getCurrent rebuilds one, query rebuilds it only for a matching link, and clear
 * removes all eleven keys. Because the keys are fixed, only one record exists at a time, and
 * writing a new download overwrites the previous one.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import android.text.TextUtils;

import com.fenbezo.icos.framework.utils.PreferenceUtils;

/**
 * 下载缓存
 */

public class DownloadCache {
    /** 下载地址 */
    public static final String DOWNLOAD_URL = "downloadUrl";
    /** 版本级别 */
    public static final String VERSION_CODE = "versionCode";
    /** 版本名称 */
    public static final String VERSION_NAME = "versionName";
    /** apk大小 */
    public static final String SIZE = "size";
    /** 下载链接 */
    public static final String LINK = "link";
    /** md5 */
    public static final String MD_5 = "md5";
    /** 更新日志 */
    public static final String LOG = "log";

    /** 下载进度 */
    public static final String PROGRESS = "progress";
    /** 下载大小 */
    public static final String TOTAL_SIZE = "totalSize";
    /** 下载状态 */
    public static final String STATUS = "status";
    /** 状态原因 */
    public static final String REASON = "reason";

    /** 更新下载的信息 */
    public static void update(DownloadInfo info) {
        // Each field goes under its own key, so a later call replaces every value of the earlier
        // record; the key set here must stay in step with clear and getCurrent.
        PreferenceUtils.putString(DOWNLOAD_URL, info.mDownloadUrl);
        PreferenceUtils.putInt(VERSION_CODE, info.versionCode);
        PreferenceUtils.putString(VERSION_NAME, info.versionName);
        PreferenceUtils.putLong(SIZE, info.size);
        PreferenceUtils.putString(LINK, info.link);
        PreferenceUtils.putString(MD_5, info.md5);
        PreferenceUtils.putString(LOG, info.log);
        PreferenceUtils.putLong(PROGRESS, info.mProgress);
        PreferenceUtils.putLong(TOTAL_SIZE, info.mTotalSize);
        PreferenceUtils.putInt(STATUS, info.mStatus);
        PreferenceUtils.putInt(REASON, info.mReason);
    }

    /** 清除下载的信息 */
    public static void clear() {
        // Removes exactly the keys update writes; afterwards getCurrent returns null because the
        // download URL is gone.
        PreferenceUtils.remove(DOWNLOAD_URL);
        PreferenceUtils.remove(VERSION_CODE);
        PreferenceUtils.remove(VERSION_NAME);
        PreferenceUtils.remove(SIZE);
        PreferenceUtils.remove(LINK);
        PreferenceUtils.remove(MD_5);
        PreferenceUtils.remove(LOG);
        PreferenceUtils.remove(PROGRESS);
        PreferenceUtils.remove(TOTAL_SIZE);
        PreferenceUtils.remove(STATUS);
        PreferenceUtils.remove(REASON);
    }

    /** 取下载的信息 */
    public static DownloadInfo query(String link) {
        // Returns null for an empty link, when nothing is stored, or when the stored record
        // belongs to another link; e.g. stored link A queried with link B yields null.
        DownloadInfo info = null;
        if (TextUtils.isEmpty(link)) {
        } else {
            info = getCurrent();
            if (info == null || !link.equals(info.link)) {
                info = null;
            }
        }
        return info;
    }

    /** 取当前下載的APK信息 */
    public static DownloadInfo getCurrent() {
        DownloadInfo info = new DownloadInfo();
        String downloadUrl = PreferenceUtils.getString(DOWNLOAD_URL);
        // The download URL is the presence marker: if it is empty the whole record counts as
        // absent, whatever the other keys hold.
        if (TextUtils.isEmpty(downloadUrl)) {
            info = null;
        } else {
            info.versionCode = PreferenceUtils.getInt(VERSION_CODE, 0);
            info.versionName = PreferenceUtils.getString(VERSION_NAME);
            info.size = PreferenceUtils.getLong(SIZE, 0);
            info.link = PreferenceUtils.getString(LINK);
            info.md5 = PreferenceUtils.getString(MD_5);
            info.log = PreferenceUtils.getString(LOG);

            // These fallbacks match DownloadInfo's initial field values (0, -1, 256, 768), so a
            // missing key reads like a freshly created DownloadInfo; e.g. no TOTAL_SIZE gives -1
            // and isNewDownload returns true.
            info.mProgress = PreferenceUtils.getLong(PROGRESS, 0);
            info.mTotalSize = PreferenceUtils.getLong(TOTAL_SIZE, -1);

            info.mStatus = PreferenceUtils.getInt(STATUS, 256);
            info.mReason = PreferenceUtils.getInt(REASON, 768);
            info.mDownloadUrl = downloadUrl;
        }
        return info;
    }
}
