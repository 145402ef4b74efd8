/*
 * Thin wrappers over BitmapFactory and Bitmap. The one-argument decodeFile turns an out-of-memory
 * error into null, while the other decode and create calls pass every error straight to the
 * caller. recycleBitmap and isBitmapEmpty treat null and an already recycled bitmap alike, so
 * recycling twice does nothing.
 */
package com.fenbezo.icos.framework.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap 的创建、解码和回收。
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * 内存不足时返回 null。
     */
    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            // The error is logged without a stack trace, and the caller gets null, the same result
            // as for a file that cannot be decoded.
            LogUtils.e(TAG, "decodeFile OOM " + path);
            return null;
        }
    }

    /**
     * OutOfMemoryError 由调用者处理。
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    public static Bitmap decodeResource(Resources resources, int id, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(resources, id, options);
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * 本类不保存 Bitmap，退出时没有要释放的。
     */
    public static void onApplicationExit() {
        LogUtils.d(TAG, "onApplicationExit");
    }
}
