/*
 * Extends the version bean with download state: progress, total size, status, reason and download
 * URL, all starting at the values that isNewDownload and DownloadCache.getCurrent treat as a
 * download not yet begun.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import com.fenbezo.icos.bean.VersionInfoBean;

/**
 * 下载信息
 */
public class DownloadInfo extends VersionInfoBean {
    /** 下载进度 */
    public long mProgress = 0;
    /** 下载大小 */
    public long mTotalSize = -1;
    /** 下载状态 */
    public int mStatus = 256;
    /** 状态原因 */
    public int mReason = 768;
    /** 下载地址 */
    public String mDownloadUrl;

    public DownloadInfo() {
    }

    /**
     * Copies only the six version fields; mDownloadUrl stays null and the state fields keep their
     * initial values.
     */
    public DownloadInfo(VersionInfoBean versionInfo) {
        versionCode = versionInfo.versionCode;
        versionName = versionInfo.versionName;
        size = versionInfo.size;
        link = versionInfo.link;
        md5 = versionInfo.md5;
        log = versionInfo.log;
    }

    /** 是否新的下载 */
    public boolean isNewDownload() {
        return mTotalSize == -1;
    }

    @Override
    public String toString() {
        return " mProgress=" + mProgress + ", mTotalSize=" + mTotalSize + ", mStatus=" + mStatus + ", mReason="
                + mReason;
    }
}
