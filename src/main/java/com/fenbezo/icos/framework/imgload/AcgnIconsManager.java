/*
 * Loads images into ImageViews for list rows and pauses that loading while a list flings. The list
 * constructor records the first visible data row as an anchor during scrolling. On a fling it
 * pauses the inherited loading and drops its check task; on idle it resumes and updates the cache
 * from that anchor. The static setBitmapNoCache fetches one bitmap on a worker thread, scales it
 * to the view and posts it back, using the view's tag to discard results the view no longer wants.
 */
package com.fenbezo.icos.framework.imgload;

import android.graphics.Bitmap;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.IViewHolderImgLoader;

public class AcgnIconsManager extends IconsManager implements IViewHolderImgLoader {
    protected static final String TAG = "AcgnIconsManager";

    public AcgnIconsManager(BaseActivity context) {
        super(context);
    }

    /**
     * Installing this listener replaces any scroll listener already on the list, because
     * AbsListView holds only one. A listener set later would likewise replace this one and stop
     * the pause logic.
     */
    public AcgnIconsManager(BaseActivity context, final AbsListView listView) {
        super(context);

        if(listView != null) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Index of the first visible data row, with headers excluded. It stays -1 until a
                // scroll event sees at least MIN_ITEM_COUNT_UPDATE_CACHE data rows, and while it
                // is -1 the fling and idle cases do nothing.
                private int mAnchorPosition = -1;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case OnScrollListener.SCROLL_STATE_FLING:
                            if(mAnchorPosition != -1) {
                                setPauseLoad(true);
                                removeCheckTask();
                            }
                            break;
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            if(mAnchorPosition != -1) {
                                setPauseLoad(false);
                                updateCache(mAnchorPosition);
                            }

                            break;
                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                            break;
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {

                    // An empty visible range gives no row to anchor on.
                    if(visibleItemCount == 0) {
                        return;
                    }

                    int headerCount = 0;
                    int footerCount = 0;
                    if(listView instanceof ListView) {
                        headerCount = ((ListView) listView).getHeaderViewsCount();
                        footerCount = ((ListView) listView).getFooterViewsCount();
                    }
                    // Data rows exclude headers and footers. Three items with one header and one
                    // footer leave 1 row, which is below 2, so the anchor keeps its last value.
                    // With one header and firstVisibleItem 5 the anchor is 4, and with
                    // firstVisibleItem 0 the max keeps it at 0 instead of -1.
                    if(totalItemCount - headerCount - footerCount >= MIN_ITEM_COUNT_UPDATE_CACHE) {
                        mAnchorPosition = Math.max(0, firstVisibleItem - headerCount);
                    }

                }
            });
        }
    }

    /**
     * The view's tag holds the URL it is meant to show. A repeat call with the same URL returns at
     * once without reloading, and a blank URL shows the default image.
     */
    public static void setBitmapNoCache(final String iconUrl, final ImageView imageView, int defBitmapId) {
        if(imageView != null) {
            if(StringUtils.isBlank(iconUrl)) {
                setDefImg(imageView, defBitmapId);
            } else if(!iconUrl.equals(imageView.getTag()) && imageView != null) {
                setDefImg(imageView, defBitmapId);
                imageView.setTag(iconUrl);

                ThreadPoolUtil.post(new Runnable(){
                    @Override
                    public void run() {
                        BitmapManager.getBitmap(new BitmapManager.BitmapLoadedListener() {
                            @Override
                            public void onGetBitmap(Bitmap bmp) {
                                int width = imageView.getWidth();
                                int height = imageView.getHeight();
                                LogUtils.d(TAG, "onGetBitmap width=" + bmp.getWidth() + "   height=" + bmp.getHeight());
                                final Bitmap disBitmap = BitmapManager.extractThumbnailIfNeed(bmp, width, height);
                                AcgnApp.post(new Runnable(){
                                    @Override
                                    public void run() {
                                        // The tag is checked again on delivery, because a recycled
                                        // row may have been given another URL while this load ran.
                                        // A stale bitmap is then dropped.
                                        if (iconUrl.equals(imageView.getTag())) {
                                            LogUtils.d(TAG, "disBitmap width=" + disBitmap.getWidth() + "   height=" + disBitmap.getHeight());
                                            imageView.setImageBitmap(disBitmap);
                                        }
                                    }
                                });
                            }
                        }, iconUrl);
                    }
                });
            }
        }

    }

    private static void setDefImg(ImageView img, int defBitmapId) {
        // Only positive ids are treated as resources; 0 or a negative id clears the image.
        if(defBitmapId > 0) {
            img.setImageResource(defBitmapId);
        } else {
            img.setImageBitmap(null);
        }
    }

    @Override
    public void loadImage(int position, ImageView headIcon, String url, String cacheKey, int def) {
        setBitmap(position, url, headIcon, def);
    }

    /**
     * Counted in data rows, after header and footer views are subtracted.
     */
    private static final int MIN_ITEM_COUNT_UPDATE_CACHE = 2;
}
