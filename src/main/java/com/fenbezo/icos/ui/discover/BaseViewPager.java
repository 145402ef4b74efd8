package com.fenbezo.icos.ui.discover;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewGroupPager that can move to the next page by itself at a fixed interval while it is not
 * touched.
 */
public class BaseViewPager extends ViewGroupPager {

    private static final long AUTO_SCROLL_INTERVAL = 4000;

    private boolean mAutoScroll = false;

    private final Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isScrollEnable()) {
                scrollToNext();
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Safe to call again, and before any page exists: the interval only starts over.
     */
    public void startAutoScroll() {
        mAutoScroll = true;
        removeCallbacks(mAutoScrollRunnable);
        postDelayed(mAutoScrollRunnable, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        removeCallbacks(mAutoScrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScrollRunnable);
        super.onDetachedFromWindow();
    }
}
