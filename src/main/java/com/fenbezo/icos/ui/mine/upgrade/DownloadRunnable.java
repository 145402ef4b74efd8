/*
 * Downloads an update package on a background thread, resuming from the bytes already on disk, and
 * checks the finished file against the expected md5. The download service runs it: `run` moves the
 * status to finished or failed, or leaves it as it is when stopped, and saves the info to
 * `DownloadCache` as it goes. `onDownloadChanged` is called on each progress or status change.
 * Subclasses override `onDownloadFinished` and `onDownloadError` to act on the outcome. A task
 * stops when `stop` is called or when its info's status is changed elsewhere to anything other
 * than downloading.
 */
package com.fenbezo.icos.ui.mine.upgrade;

import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiTaskExecutor;
import com.fenbezo.icos.framework.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 默认（静默）下载：下载 info.link 到 DownloadManager.getDownloadFile(info)，从 mProgress 处续传，
 * 完成后校验 md5。状态：257 下载中，259 完成，260 失败；进度以事件 1500 发出。
 */
public class DownloadRunnable implements Runnable {
    private static final String TAG = "DownloadRunnable";
    /** 进度通知和保存的最小间隔 */
    private static final long UPDATE_INTERVAL_MS = 500;

    protected final DownloadInfo mInfo;
    /**
     * Volatile because `stop` is called from the service's thread while `run` polls this flag on
     * the download thread.
     */
    private volatile boolean mStopped = false;

    public DownloadRunnable(DownloadInfo info) {
        mInfo = info;
    }

    /** 由 DownloadService.remove 调用，下载线程读到后退出 */
    void stop() {
        mStopped = true;
    }

    private boolean isStopped() {
        // A status other than downloading also counts as stopped, so changing the shared info ends
        // the task without a call to `stop`.
        return mStopped || mInfo.mStatus != 257;
    }

    @Override
    public void run() {
        if (isStopped()) {
            return;
        }
        File file = DownloadManager.getDownloadFile(mInfo);
        HttpURLConnection conn = null;
        RandomAccessFile out = null;
        try {
            file.getParentFile().mkdirs();
            // Resumes at the smaller of the saved progress and the real file size: with progress
            // 5000 but only 4096 bytes on disk, it resumes at 4096.
            long start = mInfo.isNewDownload() ? 0 : Math.min(mInfo.mProgress, file.length());
            conn = (HttpURLConnection) new URL(mInfo.link).openConnection();
            // a lost network ends the read, so a paused task frees the service's single thread
            conn.setConnectTimeout(ApiTaskExecutor.CONNECT_TIMEOUT);
            conn.setReadTimeout(ApiTaskExecutor.READ_TIMEOUT);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持续传时从头下载
                start = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http " + code);
            }
            // Keeps the address the connection finally reached, which differs from `link` when
            // redirects were followed.
            mInfo.mDownloadUrl = conn.getURL().toString();
            int length = conn.getContentLength();
            // The total is the resume point plus what remains: a start of 4096 and a
            // Content-Length of 10000 give 14096. An unknown length (-1) falls back to the size
            // given in the info.
            mInfo.mTotalSize = length < 0 ? mInfo.size : start + length;
            mInfo.mProgress = start;
            out = new RandomAccessFile(file, "rw");
            // Truncates anything past the resume point so stale bytes from an earlier attempt
            // cannot remain. After a 200 answer this empties the file.
            out.setLength(start);
            out.seek(start);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[8192];
            long lastUpdate = 0;
            int n;
            // The stop check runs before every read, so a stop takes effect within one 8 KB
            // buffer.
            while (!isStopped() && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                mInfo.mProgress += n;
                long now = System.currentTimeMillis();
                // Because `lastUpdate` starts at 0, the first chunk always saves and notifies;
                // after that it happens at most every 500 ms.
                if (now - lastUpdate >= UPDATE_INTERVAL_MS) {
                    lastUpdate = now;
                    DownloadCache.update(mInfo);
                    onDownloadChanged();
                }
            }
            // Nulled after closing so the finally block does not close the file again.
            out.close();
            out = null;
            if (isStopped()) {
                // A stopped task keeps its status and only saves its progress for a later resume.
                // No failure is reported.
                DownloadCache.update(mInfo);
                return;
            }
            // Compared ignoring case because `getFileMd5` produces lowercase hex. An info without
            // an md5 takes the failure branch.
            if (mInfo.md5 != null && mInfo.md5.equalsIgnoreCase(getFileMd5(file))) {
                mInfo.mStatus = 259;
                DownloadCache.update(mInfo);
                onDownloadChanged();
                onDownloadFinished();
            } else {
                LogUtils.e(TAG, "md5 mismatch " + mInfo.link);
                onDownloadFailed();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "download " + mInfo.link, e);
            // A read cut short by a stop counts as a stop, not a failure.
            if (!isStopped()) {
                onDownloadFailed();
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void onDownloadFailed() {
        mInfo.mStatus = 260;
        DownloadCache.update(mInfo);
        onDownloadChanged();
        onDownloadError();
    }

    private static String getFileMd5(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xFF keeps negative bytes at two digits: -1 becomes "ff". The 16
                // digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Rethrown as IOException so that `run`'s single catch treats it as a failed download.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /** 进度或状态变化 */
    protected void onDownloadChanged() {
        AcgnEvent event = new AcgnEvent(AcgnEvent.EVENT_DOWNLOAD_CHANGE);
        event.setData(mInfo);
        event.send();
    }

    /** 下载完成且 md5 一致，或文件已下载好（DownloadManager 直接调用） */
    protected void onDownloadFinished() {
    }

    /** 下载失败或 md5 不一致 */
    protected void onDownloadError() {
    }
}
