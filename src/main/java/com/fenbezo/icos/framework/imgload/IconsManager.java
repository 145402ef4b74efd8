package com.fenbezo.icos.framework.imgload;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.BitmapUtil;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.AdjustHeightImageView;
import com.fenbezo.icos.ui.base.BaseActivity;

import java.util.HashSet;
import java.util.List;

/**
 * Loads icons into views asynchronously and keeps them cached around the current position.
 */
public abstract class IconsManager {

    private static final String TAG = "BaseIconsManager";

    private static final int MAX_CACHE_SIZE = 128;
    private static final int MID_CACHE_SIZE = MAX_CACHE_SIZE / 2;
    /**
     * 128, 64 and 32 entries; the cache starts at 32.
     */
    private static final int DEFAULT_CACHE_SIZE = MAX_CACHE_SIZE / 4;

    private static final int ICON_CHECKER_DELAY = 200;
    private static final int DELAY_STEP = 40;

    private BitmapRAMCache mBitmapRAMCache;

    /**
     * -1 means no anchor yet, so the first updateCache call always runs.
     */
    private int mAnchorPosition = -1;
    private IconInfoProvider mIconInfoProvider;

    private BaseActivity mActivity;

    private HashSet<String> mLoadingUrls = new HashSet<String>();

    /**
     * delay for icon load task
     */
    private int mTaskDelay = ICON_CHECKER_DELAY;
    private boolean mPauseLoad = false;

    public IconsManager(BaseActivity activity) {
        this.mActivity = activity;
        mBitmapRAMCache = new BitmapRAMCache(DEFAULT_CACHE_SIZE);
    }

    /**
     * max icon cache num
     */
    public void setMaxCacheSize() {
        mBitmapRAMCache.setCacheMaxSize(MAX_CACHE_SIZE);
    }

    /**
     * mid icon cache num
     */
    public void setMidCacheSize() {
        mBitmapRAMCache.setCacheMaxSize(MID_CACHE_SIZE);
    }

    /**
     * icon info provider. used for scrollable
     * 
     * @param iconInfoProvider
     * @see IconInfoProvider
     */
    public void setIconInfoProvider(IconInfoProvider iconInfoProvider) {
        mIconInfoProvider = iconInfoProvider;
    }

    /**
     * stop/start icon load. only takes effect when an icon info provider is set.
     */
    protected void setPauseLoad(boolean isPause) {
        // Without a provider updateCache returns at once, so nothing would re-post icons skipped
        // while paused.
        if (mIconInfoProvider == null) {
            mPauseLoad = false;
        } else {
            mPauseLoad = isPause;
        }
    }

    /**
     * load or show the icon
     * 
     * @param position
     *          int
     * @param iconUrl
     *          String
     * @param imageView
     *          Imageview
     * @param defaultIcon
     *          int
     */
    public void setBitmap(int position, String iconUrl, ImageView imageView, int defaultIcon) {
        if (imageView == null) {
            return;
        }

        if (StringUtils.isBlank(iconUrl)) {
            setDefaultImage(imageView, defaultIcon);
            return;
        }

        Bitmap bitmap;
        // Keys are URL hash codes; URLs with equal hash codes share one cache entry and view list.
        int key = iconUrl.hashCode();
        // Bind before the lookup so a finished load reaches this view, even if it was earlier
        // bound to another URL.
        mBitmapRAMCache.putView(key, imageView);
        mBitmapRAMCache.setCacheMidPosition(position);

        bitmap = mBitmapRAMCache.getBitmap(key);
        if (BitmapUtil.isBitmapEmpty(bitmap)) {
            setDefaultImage(imageView, defaultIcon);
            // post icon load checker.
            postCheckTask(position, iconUrl);
        } else {
            setImageBitmap(imageView, bitmap);
        }
    }

    /**
     * post icon checker
     * 
     * @param position
     * @param iconUrl
     */
    private void postCheckTask(int position, String iconUrl) {
        // Skips URLs already being loaded; run checks again under lock since several tasks for one
        // URL can be queued before loading starts.
        if (!mPauseLoad && StorageUtils.isSDCardMounted() && !mLoadingUrls.contains(iconUrl)) {
            Message msg = new Message();
            // key can't be iconUrl.hashCode().
            msg.what = getTaskKey();
            msg.obj = new IconChecker(position, iconUrl);
            long delay = getTaskDelay();
            AcgnApp.getInstance().mMainHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * +step
     */
    private int getTaskDelay() {
        mTaskDelay += DELAY_STEP;
        // Each post adds 40 ms, then the delay is rounded down to a multiple of 200 and clamped to
        // 200..1000. The first post gives 240, which becomes 200; the fifth gives 400, which stays
        // 400. Each run takes 40 back, so a backlog spreads tasks out.
        return Math.max(Math.min((mTaskDelay / ICON_CHECKER_DELAY) * ICON_CHECKER_DELAY, 1000),
            ICON_CHECKER_DELAY);
    }

    /**
     * --
     */
    private void updateTaskDelay() {
        mTaskDelay -= DELAY_STEP;
    }

    /**
     * reset
     * 
     */
    private void resetTaskDelay() {
        mTaskDelay = ICON_CHECKER_DELAY;
    }

    /**
     * remove icon load
     */
    protected void removeCheckTask() {
        resetTaskDelay();
        AcgnApp.getInstance().mMainHandler.removeMessages(getTaskKey());
    }

    /**
     * return hashcode
     * 
     * @return int
     */
    private int getTaskKey() {
        return hashCode();
    }

    /**
     * activity exit
     */
    public void exit() {
        recycle();
    }

    /**
     * clear the icon for activity.difference from removeCheckTask removeCheckTask only clear the
     * task queue.
     * 
     */
    public void recycle() {
        // putBitmap is synchronized on the cache instance, so clearing cannot interleave with an
        // insert.
        synchronized (mBitmapRAMCache) {
            removeCheckTask();
            mPauseLoad = false;
            mAnchorPosition = -1;
            mBitmapRAMCache.clear();
        }
    }

    /**
     * post happen at UI thread.do thread-async icon set
     * 
     * @param views
     *          List<View>
     * @param bitmap
     *          Bitmap
     */
    private void runOnUiThread(final List<View> views, final Bitmap bitmap) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < views.size(); i++) {
                    setImageBitmap(views.get(i), bitmap);
                }
            }
        });
    }

    /**
     * if you want to change the icon settings. override the method.
     * 
     * @param view
     *          View
     * @param bitmap
     *          Bitmap
     */
    protected void setImageBitmap(View view, Bitmap bitmap) {
        ((ImageView) view).setImageBitmap(bitmap);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * if you want to change the default icon settings. override the method.
     * 
     * @param view
     *          View
     * @param defaultIcon
     *          int
     */
    protected void setDefaultImage(View view, int defaultIcon) {
        ImageView imageView = (ImageView) view;
        // A non-positive id leaves the current image, which on a reused view may be a previous
        // icon.
        if (defaultIcon > 0) {
            imageView.setImageResource(defaultIcon);
        }
    }

    /**
     * use in onScroll
     * 
     * @param anchorPosition
     *          int
     */
    protected void updateCache(int anchorPosition) {
        if (mIconInfoProvider == null || mAnchorPosition == anchorPosition) {
            return;
        }
        // Drops queued tasks and resets the delay before posting for the new window.
        removeCheckTask();

        mAnchorPosition = anchorPosition;
        mBitmapRAMCache.setCacheMidPosition(mAnchorPosition);
        int residueCacheSize = mBitmapRAMCache.getCacheMaxSize();
        int posPre = mAnchorPosition;
        int posPost = mAnchorPosition + 1;

        // Walks outward from the anchor, before then after, until the budget is spent or both ends
        // leave the list. With budget 4, one URL per item and anchor 5, it checks 5, 6, 4, 7.
        while (true) {
            if (residueCacheSize <= 0) {
                return;
            }

            int delta = checkBitmap(posPre, residueCacheSize);
            residueCacheSize = residueCacheSize - delta;
            delta = checkBitmap(posPost, residueCacheSize);
            residueCacheSize = residueCacheSize - delta;
            posPre--;
            posPost++;
            // Continue while either side is still in range, so reaching position 0 does not stop
            // the forward side.
            if (posPre >= 0 || posPost < mIconInfoProvider.getCount()) {
                continue;
            }
            break;
        }
    }

    /**
     * Posts load tasks for the missing icons of the position.
     * 
     * @param position
     *          int
     * @param residueCacheSize
     *          int
     * @return int number of icons counted against the cache
     */
    private int checkBitmap(int position, int residueCacheSize) {
        if (residueCacheSize <= 0 || position < 0 || position >= mIconInfoProvider.getCount()) {
            return 0;
        }

        List<String> iconUrls = mIconInfoProvider.getItemUrls(position);
        if (iconUrls == null) {
            return 0;
        }
        int cur = 0;
        for (String iconUrl : iconUrls) {
            if (StringUtils.isBlank(iconUrl)) {
                continue;
            }

            Bitmap bitmap;
            bitmap = mBitmapRAMCache.getBitmap(iconUrl.hashCode());
            if (BitmapUtil.isBitmapEmpty(bitmap)) {
                postCheckTask(position, iconUrl);
            }
            // Cached icons also use budget, so the window matches what the cache can hold; a
            // position's URLs can be cut off midway.
            cur++;
            if (--residueCacheSize <= 0) {
                break;
            }
        }
        return cur;
    }

    /**
     * download new icons or load icons to cache
     */
    private class IconChecker implements Runnable {
        private String mUrl;
        private int mKey;
        private int mPosition;

        public IconChecker(int position, String url) {
            this.mUrl = url;
            this.mKey = url.hashCode();
            this.mPosition = position;
        }

        @Override
        public void run() {
            try {
                updateTaskDelay();
                if (!addLoadingUrl(mUrl)) {
                    // Another task owns this URL, so it is left in the loading set.
                    return;
                }

                Bitmap bitmap = mBitmapRAMCache.getBitmap(mKey);
                // An earlier task may have cached it while this one waited.
                if (bitmap != null) {
                    // already load.
                    removeLoadingUrl(mUrl);
                    return;
                }

                bitmap = BitmapManager.getFromCache(mUrl);
                if (null == bitmap) {
                    bitmap = BitmapManager.getFromNet(mUrl);
                }
                if (bitmap != null) {
                    View destview = mBitmapRAMCache.getOneView(mKey);
                    // Sized to the first bound view; AdjustHeightImageView targets keep the loaded
                    // size.
                    bitmap = resizeBitmap(bitmap, destview);
                    onLoadBitmap(bitmap);
                }
                removeLoadingUrl(mUrl);
            } catch (Exception e) {
                LogUtils.e("Exception : " + e.toString() + "" + "   e.msg:" + e.getMessage());
                // Only a task that added the URL gets this far, so a later request can load it again.
                removeLoadingUrl(mUrl);
            }
        }

        private Bitmap resizeBitmap(Bitmap bitmap, View destview) {
            if (null != destview) {
                if (null != bitmap && !(destview instanceof AdjustHeightImageView)) {
                    int desWidth = destview.getWidth();
                    int desHeight = destview.getHeight();
                    LogUtils.d(TAG, "resizeBitmap srcbitmapw=" + bitmap.getWidth() + " srcbitmaph="
                                    + bitmap.getHeight());
                    LogUtils.d(TAG, "resizeBitmap vieww=" + desWidth + " viewh=" + desHeight);
                    bitmap = BitmapManager.extractThumbnailIfNeed(bitmap, desWidth, desHeight);
                    LogUtils.d(TAG, "resizeBitmap bitmapw=" + bitmap.getWidth() + " bitmaph="
                                    + bitmap.getHeight());
                }
            }
            return bitmap;
        }

        private void onLoadBitmap(Bitmap retBitmap) {
            // update views only while the activity is alive.
            if (mActivity != null && !mActivity.isFinishing()) {
                // getViews drops views rebound to another URL, so recycled views do not get this
                // icon.
                final List<View> views = mBitmapRAMCache.getViews(mKey);
                if (views != null && views.size() > 0) {
                    runOnUiThread(views, retBitmap);
                }
                // save bitmap
                if (mPosition >= 0) {
                    mBitmapRAMCache.putBitmap(mPosition, mKey, retBitmap);
                }
            }
        }
    }

    /**
     * Interface definition.
     */
    public interface IconInfoProvider {

        public int getCount();

        /**
         * @param position
         *          int
         * @return List<String>
         */
        public List<String> getItemUrls(int position);
    }

    private boolean addLoadingUrl(String url) {
        synchronized (mLoadingUrls) {
            if (mLoadingUrls.contains(url)) {
                return false;
            }
            return mLoadingUrls.add(url);
        }
    }

    private void removeLoadingUrl(String url) {
        synchronized (mLoadingUrls) {
            mLoadingUrls.remove(url);
        }
    }
}
