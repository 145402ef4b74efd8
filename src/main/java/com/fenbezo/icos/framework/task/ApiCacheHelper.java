/*
 * Keeps one file per url and parameter set under the app's cache directory, named by an MD5 of the
 * key, and uses the file's modification time as the entry's age. Reads and writes lock on the
 * class. A write goes to a temporary file that is then renamed into place, so a reader sees either
 * the old entry or the new one, never a half-written one.
 */
package com.fenbezo.icos.framework.task;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口数据缓存：每个 (url, 参数) 一个文件，存于应用缓存目录，文件修改时间即写入时间。
 */
public class ApiCacheHelper {

    private static final String TAG = "ApiCacheHelper";
    private static final String CACHE_DIR = "api_cache";

    /**
     * @return 缓存数据，没有则为 null（不检查有效期）
     */
    public static String getCacheData(String url, Map<String, String> params) {
        // Passing -1 turns off the age check, so any stored entry is returned however old it is.
        return getCacheData(url, params, -1);
    }

    /**
     * @param maxAgeSeconds 大于 0 时，超过该时长的缓存视为没有
     */
    static synchronized String getCacheData(String url, Map<String, String> params, int maxAgeSeconds) {
        File file = getCacheFile(url, params);
        if (!file.exists()) {
            return null;
        }
        // Example: with maxAgeSeconds 300 and a file written 301000 ms ago, 301000 > 300000, so
        // the result is null; multiplying by 1000L keeps the product in long.
        if (maxAgeSeconds > 0 && System.currentTimeMillis() - file.lastModified() > maxAgeSeconds * 1000L) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return ApiTaskExecutor.readString(in);
        } catch (IOException e) {
            LogUtils.e(TAG, "read " + url, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static synchronized void storeCacheData(String url, Map<String, String> params, String data) {
        File file = getCacheFile(url, params);
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            // Null data is stored as an empty file, so a later read returns an empty string, not
            // null.
            out.write((data == null ? "" : data).getBytes("UTF-8"));
            out.close();
            // The stream is closed before renameTo so all bytes are in the temp file first;
            // setting it to null keeps finally from closing it a second time.
            out = null;
            // A failed rename is only logged; the temp file is left behind and the cache file
            // keeps whatever it held before.
            if (!tmp.renameTo(file)) {
                LogUtils.e(TAG, "store " + url + " failed");
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "store " + url, e);
        } finally {
            close(out);
        }
    }

    /**
     * The key is the url and the parameters sorted by name, so HashMap order does not matter.
     */
    private static File getCacheFile(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url).append('?');
        if (params != null) {
            // Example: url /x with params {b=2, a=1} gives the key /x?a=1&b=2&, and null params
            // give /x?.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                key.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        File dir = new File(AcgnApp.getInstance().getCacheDir(), CACHE_DIR);
        // The directory is made on every lookup, so the first write finds it; the call does
        // nothing when the directory already exists.
        dir.mkdirs();
        return new File(dir, Utils.getStringMd5(key.toString()));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
