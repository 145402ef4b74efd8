/*
 * Reads the device's images through MediaStore and groups them by bucket display name, keeping the
 * result in one shared instance. init must run before the first query, because the query uses the
 * stored context. Thumbnails are read first into a map from image id to path, and each image row
 * is then matched to its thumbnail by id. Buckets keep the order in which they are first met while
 * images are read newest first. The list is reused until clear is called or a refresh is asked
 * for.
 */
package com.fenbezo.icos.ui.issue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 MediaStore 读取设备上的图片，按相册（bucket）分组。相册按最新图片排序，每个相册至少有一张图片。
 */
public class AlbumHelper {
    private static final String TAG = "AlbumHelper";

    private static final AlbumHelper sInstance = new AlbumHelper();

    private Context mContext;
    private List<ImageBucket> mBuckets;

    public static AlbumHelper getHelper() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept rather than the context passed in, since the shared
        // instance outlives callers.
        mContext = context.getApplicationContext();
    }

    /**
     * @param refresh true 时重新查询，否则返回上次的结果
     * @return 相册列表，不会为 null
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || mBuckets == null) {
            mBuckets = queryBuckets();
        }
        return mBuckets;
    }

    public void clear() {
        mBuckets = null;
    }

    @SuppressWarnings("deprecation")
    private List<ImageBucket> queryBuckets() {
        // LinkedHashMap keeps buckets in insertion order; because rows arrive newest first, the
        // bucket holding the newest image comes first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        ContentResolver resolver = mContext.getContentResolver();
        Map<String, String> thumbnails = queryThumbnails(resolver);
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the id, 1 the data path, 2 the
                // bucket name.
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.mImageId = cursor.getString(0);
                item.mImagePath = path;
                item.mThumbnailPath = thumbnails.get(item.mImageId);
                String name = cursor.getString(2);
                // Images without a bucket name are grouped together in one bucket.
                if (name == null) {
                    name = "";
                }
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<ImageItem>();
                    buckets.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (Exception e) {
            // A failed query is logged, and the buckets collected before the failure are still
            // returned, so the result is never null.
            LogUtils.e(TAG, "query images", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }

    /**
     * @return 图片 id -> 缩略图路径
     */
    @SuppressWarnings("deprecation")
    private Map<String, String> queryThumbnails(ContentResolver resolver) {
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            // If several thumbnail rows share an image id, the last one read wins.
            while (cursor != null && cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "query thumbnails", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnails;
    }
}
