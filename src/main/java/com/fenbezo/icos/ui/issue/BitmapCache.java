/*
 * Loads local images into ImageViews. A cached bitmap is shown at once; otherwise a placeholder is
 * set, and a pool thread decodes the thumbnail, falling back to the source file, then posts the
 * result back. The cache is static and shared by every instance. It is keyed by the source path,
 * or by the thumbnail path when there is no source. Because views are reused, the key is stored as
 * the view's tag, and a result is shown only if the tag still matches.
 */
package com.fenbezo.icos.ui.issue;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.imgload.BitmapManager;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.ui.base.adapter.IViewHolderImgLoader;

/**
 * 本地图片的加载：有缩略图用缩略图，否则把原图缩小解码；在线程池解码，按路径缓存在内存里。
 * 视图会被复用，所以请求的路径记在 ImageView 的 tag 里，解码完成时 tag 仍是该路径才显示。
 */
public class BitmapCache implements IViewHolderImgLoader {
    private static final String TAG = "BitmapCache";
    /** 相册格子的解码宽度 */
    private static final int DECODE_WIDTH = 360;

    /**
     * The cache is sized in bytes: one eighth of the heap limit, with sizeOf reporting each
     * bitmap's byte count. For example, a 256 MB limit gives 32 MB.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public void loadImage(int position, final ImageView imageView, final String sourcePath,
            final String thunbnailPath, int defaultRes) {
        final String key = TextUtils.isEmpty(sourcePath) ? thunbnailPath : sourcePath;
        // The tag is set before any early return, so an older pending load for this view sees a
        // different key and drops its result.
        imageView.setTag(key);
        Bitmap cached = key == null ? null : sCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // -1 表示没有占位图
        if (defaultRes != -1) {
            imageView.setImageResource(defaultRes);
        } else {
            imageView.setImageBitmap(null);
        }
        if (key == null) {
            return;
        }
        ThreadPoolUtil.post(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is decoded first; the source file is decoded only if that gives no
                // bitmap.
                Bitmap bitmap = decode(thunbnailPath);
                if (bitmap == null) {
                    bitmap = decode(sourcePath);
                }
                if (bitmap == null) {
                    return;
                }
                // This put runs on the pool thread; android.util.LruCache synchronizes its own
                // operations.
                sCache.put(key, bitmap);
                final Bitmap result = bitmap;
                AcgnApp.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // OutOfMemoryError is caught as well as Exception, so a single large image does not end
        // the pool task with an error; both cases return null.
        try {
            return BitmapManager.getDesBitmap(path, DECODE_WIDTH, -1);
        } catch (Exception e) {
            LogUtils.e(TAG, "decode " + path, e);
        } catch (OutOfMemoryError e) {
            LogUtils.e(TAG, "decode OOM " + path);
        }
        return null;
    }
}
