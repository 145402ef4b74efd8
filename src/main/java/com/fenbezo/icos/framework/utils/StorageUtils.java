/*
 * Reads the external storage state and builds paths on it. getSDCardDir gives the root only while
 * storage is mounted, and getHomeDirAbsolute puts the app folder under that root, creating it when
 * missing. deleteFileDir removes a tree depth first through FileUtil.
 */
package com.fenbezo.icos.framework.utils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储（SD 卡）的状态和目录。
 */
public class StorageUtils {

    /**
     * Folder name under the storage root.
     */
    private static final String HOME_DIR_NAME = "idoc.icos";

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return SD 卡根目录（末尾不带 "/"），未挂载时为 null
     */
    public static String getSDCardDir() {
        if (!isSDCardMounted()) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * @return 应用在 SD 卡上的目录（不存在时创建），未挂载时为 null
     */
    public static String getHomeDirAbsolute() {
        String sdcard = getSDCardDir();
        if (sdcard == null) {
            return null;
        }
        File home = new File(sdcard, HOME_DIR_NAME);
        if (!home.exists()) {
            FileUtil.mkdirs(home);
        }
        return home.getAbsolutePath();
    }

    /**
     * 删除目录下的全部内容；deleteSelf 为 true 时连目录本身也删除。
     */
    public static void deleteFileDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // listFiles returns null when dir is a plain file or cannot be read. In that case only the
        // deleteSelf step runs, and it passes such a file to FileUtil.delete too.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subdirectories are emptied and removed before their parent, whose own
                    // deletion comes after the loop.
                    deleteFileDir(file, true);
                } else {
                    FileUtil.delete(file);
                }
            }
        }
        if (deleteSelf) {
            FileUtil.delete(dir);
        }
    }
}
