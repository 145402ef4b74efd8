/*
 * Each wrapper returns what the java.io.File call returns, and turns a null argument or a thrown
 * exception, such as a SecurityException, into false with a log line.
 */
package com.fenbezo.icos.framework.utils;

import java.io.File;
import java.io.IOException;

/**
 * java.io.File 操作的封装，除 createNewFile 外不抛异常，失败返回 false。
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static boolean delete(File file) {
        try {
            return file != null && file.delete();
        } catch (Exception e) {
            LogUtils.e(TAG, "delete " + file, e);
            return false;
        }
    }

    public static boolean mkdirs(File dir) {
        try {
            return dir != null && dir.mkdirs();
        } catch (Exception e) {
            LogUtils.e(TAG, "mkdirs " + dir, e);
            return false;
        }
    }

    public static boolean createNewFile(File file) throws IOException {
        return file.createNewFile();
    }

    /**
     * 目标已存在时先删除它再改名。
     */
    public static boolean renameTo(File from, File to) {
        try {
            // A missing source returns false before the target is touched, so an existing target
            // is never deleted without a rename to follow.
            if (from == null || to == null || !from.exists()) {
                return false;
            }
            if (to.exists()) {
                // The delete result is not checked; if it fails, from.renameTo alone decides the
                // outcome.
                to.delete();
            }
            return from.renameTo(to);
        } catch (Exception e) {
            LogUtils.e(TAG, "renameTo " + from + " -> " + to, e);
            return false;
        }
    }

    public static boolean setLastModified(File file, long time) {
        try {
            return file != null && file.setLastModified(time);
        } catch (Exception e) {
            LogUtils.e(TAG, "setLastModified " + file, e);
            return false;
        }
    }
}
