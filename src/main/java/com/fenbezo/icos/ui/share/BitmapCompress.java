/*
 * Encodes images for sharing as JPEG. `fullCompressBitmap` first scales the image down to fit a
 * box, then re-encodes at lower quality until it fits a byte limit, and returns a newly decoded
 * copy. The caller's bitmap is recycled only by `bmpToByteArray`, and only when asked.
 */
package com.fenbezo.icos.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享图片的压缩。输入的图片可能来自缓存，除非要求，否则不回收它。
 */
public class BitmapCompress {

    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    /**
     * @return JPEG（质量 100）编码后的字节
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        byte[] data = compress(bitmap, 100);
        if (needRecycle) {
            bitmap.recycle();
        }
        return data;
    }

    /**
     * 等比缩小到 maxWidth x maxHeight 以内，再逐步降低 JPEG 质量直到编码后不超过 maxBytes（最低质量 10），
     * 返回解码后的新图片。
     */
    public static Bitmap fullCompressBitmap(Bitmap bitmap, int maxWidth, int maxHeight, int maxBytes) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Capped at 1 so small images are never enlarged. 2000x1000 into 500x500 gives min(0.25,
        // 0.5) = 0.25, so 500x250.
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        Bitmap scaled = bitmap;
        if (scale < 1f) {
            // At least 1 pixel per side, because a very thin image could otherwise round to a zero
            // size.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        int quality = 100;
        byte[] data = compress(scaled, quality);
        // Quality goes 100, 90, … down to 10, so there are at most ten encodes. At 10 the result
        // is kept even if it still exceeds `maxBytes`.
        while (data.length > maxBytes && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            data = compress(scaled, quality);
        }
        // Only the scaled copy made here is recycled; the caller's bitmap is left as it was.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
