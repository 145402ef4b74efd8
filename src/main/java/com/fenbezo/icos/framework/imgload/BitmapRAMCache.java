/*
 * Caches bitmaps by integer key, grouped under list positions, and tracks which views show each
 * key. putBitmap records each key under its position and counts how many positions reference it.
 * When the number of cached bitmaps goes over the maximum, it drops whole positions farthest from
 * the mid position, and it removes a bitmap only when no remaining position references it. putView
 * tags each view with its key, so getViews can drop views that were later rebound elsewhere.
 * Bitmaps are held through soft references, so a cached entry can still read as null.
 */
package com.fenbezo.icos.framework.imgload;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class BitmapRAMCache {

    /**
     * Views currently bound to each key; the view's tag holds the key it is bound to.
     */
    private SparseArray<List<View>> mViewArray = new SparseArray<List<View>>();
    private SparseArray<SoftReference<Bitmap>> mBitmapArray = new SparseArray<SoftReference<Bitmap>>();
    /**
     * Keys recorded for each position; eviction removes one whole entry of this array at a time.
     */
    private SparseArray<List<Integer>> mPosKeyArray = new SparseArray<List<Integer>>();
    /**
     * One entry per distinct position-key pair, so a key shared by two positions appears twice and
     * survives eviction of either one alone.
     */
    private List<Integer> mKeyCount = new ArrayList<Integer>();
    private int mCacheMidPosition;
    private int mCacheMaxSize;

    protected BitmapRAMCache(int cacheMaxSize) {
        this.mCacheMaxSize = cacheMaxSize;
    }

    protected Bitmap getBitmap(int key) {
        // Null both when the key was never stored and when the soft reference has been cleared.
        return mBitmapArray.get(key) == null ? null : mBitmapArray.get(key).get();
    }

    protected void setCacheMidPosition(int position) {
        this.mCacheMidPosition = position;
    }

    protected void setCacheMaxSize(int cacheSize) {
        this.mCacheMaxSize = cacheSize;
    }

    protected int getCacheMaxSize() {
        return this.mCacheMaxSize;
    }

    /**
     * clear
     */
    protected void clear() {
        mViewArray.clear();
        mKeyCount.clear();
        mPosKeyArray.clear();
        mBitmapArray.clear();
    }

    /**
     * Stores the bitmap for the position and evicts the positions farthest from the
     * middle position while the cache is over its maximum size.
     */
    protected synchronized void putBitmap(int position, int key, Bitmap bitmap) {
        List<Integer> keyArray = mPosKeyArray.get(position);
        if (keyArray == null) {
            keyArray = new ArrayList<Integer>();
            mPosKeyArray.put(position, keyArray);
        }

        // save key for position
        if (!keyArray.contains(key)) {
            keyArray.add(key);
            mKeyCount.add(key);
        }

        mBitmapArray.put(key, new SoftReference<Bitmap>(bitmap));
        int midPosition = mCacheMidPosition;
        while (mBitmapArray.size() > mCacheMaxSize) {
            // remove the far key
            int startKey = mPosKeyArray.keyAt(0);
            int endKey = mPosKeyArray.keyAt(mPosKeyArray.size() - 1);
            // Example: mid 10, positions 2 to 15 give 8 against 5, so position 2 goes; on a tie
            // the last position is removed.
            if (midPosition - startKey <= endKey - midPosition) {
                startKey = endKey;
            }
            List<Integer> removeKeys = mPosKeyArray.get(startKey);
            mPosKeyArray.remove(startKey);
            for (Integer k : removeKeys) {
                // k is an Integer, so this removes one matching element rather than an index.
                mKeyCount.remove(k);
                if (!mKeyCount.contains(k)) {
                    mBitmapArray.remove(k);
                }
            }
        }
    }

    /**
     * Binds the view to the key, detaching it from the key it was bound to before.
     */
    protected void putView(int key, View view) {
        synchronized (mViewArray) {
            // An Integer tag means the view was bound earlier and must leave that key's list.
            if (view.getTag() instanceof Integer) {
                List<View> views = mViewArray.get((Integer) view.getTag());
                if (views != null) {
                    views.remove(view);
                }
            }
            view.setTag(key);
            List<View> views = mViewArray.get(key);
            if (views == null) {
                views = new ArrayList<View>();
                mViewArray.put(key, views);
            }
            if (!views.contains(view)) {
                views.add(view);
            }
        }
    }

    protected View getOneView(int key) {
        List<View> views = mViewArray.get(key);
        return (views == null || views.size() == 0) ? null : views.get(0);
    }

    /**
     * Returns the views bound to the key, dropping those that were rebound to another key.
     */
    protected List<View> getViews(int key) {
        List<View> views = mViewArray.get(key);
        if (views != null && views.size() != 0) {
            synchronized (mViewArray) {
                for (int i=0; i<views.size();) {
                    // Views rebound by putView keep a stale entry here until this check removes
                    // them.
                    if ((Integer) views.get(i).getTag() != key) {
                        views.remove(i);
                    } else {
                        ++i;
                    }
                }
            }
        }
        return views;
    }
}
