/*
 * Shows a strip of banners with dot indicators and a caption, wrapping BannerViewPager. setData
 * keeps only the banners whose inLinkType() is true and hides the view when none remain. Otherwise
 * it builds one dot per banner, hands the list to the pager and starts auto-scroll. The pager
 * reports each newly selected position through mSelectListener, which lights the matching dot and
 * shows that banner's subject. Child views are looked up in onFinishInflate, so the layout must
 * hold banner_indicator, banner_description and banner_content before setData is called.
 */
package com.fenbezo.icos.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HotBannerBean;
import com.fenbezo.icos.bean.HotBannerListBean;
import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {
    private LinearLayout mIndicatorGroup;
    private TextView mDescription;
    private BannerViewPager mBannerViewPager;
    /**
     * Always equal to the size of mBannerList after the last setData, so one dot exists per kept
     * banner.
     */
    private int mIndicatorCount = 0;
    /**
     * Left margin, in pixels, given to each indicator dot.
     */
    private int mAdIndicatorMargin = 0;
    private List<HotBannerBean> mBannerList = new ArrayList<HotBannerBean>();

    private static final String TAG = BannerView.class.getSimpleName();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        mAdIndicatorMargin = getContext().getResources().getDimensionPixelSize(
                R.dimen.home_found_banner_indicator_marginLeft);
        mIndicatorGroup = (LinearLayout) findViewById(R.id.banner_indicator);
        mDescription = (TextView) findViewById(R.id.banner_description);
        mBannerViewPager = (BannerViewPager) findViewById(R.id.banner_content);
        mBannerViewPager.setPageSelecteListener(mSelectListener);
    }

    private BannerViewPager.PageSelecteListener mSelectListener = new BannerViewPager.PageSelecteListener() {
        @Override
        public void onPageSelecteListener(int pos) {
            // The modulo keeps the reported position inside the dot range; with 3 banners, a
            // position of 4 lights dot 1.
            setIndicatorEnabled(pos % mIndicatorCount);
        }
    };

    private void initBannerView() {
        Context context = getContext();
        // Dots are rebuilt before the pager gets the list. Highlighting then uses the pager's
        // current position, which update may have clamped to the new list, so the dot and caption
        // match the shown image.
        initIndicator(context, mIndicatorGroup, mIndicatorCount);
        mBannerViewPager.update(mBannerList);
        setIndicatorEnabled(mBannerViewPager.getCurrentPos());
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing the view starts auto-scroll, and any other visibility (GONE or INVISIBLE) stops
        // it; setData's own calls go through here too.
        boolean isVisible = visibility == View.VISIBLE ? true : false;
        if (isVisible) {
            startPlay();
        } else {
            stopPlay();
        }
        super.setVisibility(visibility);
    }

    private void initIndicator(Context context, ViewGroup layout, int count) {
        layout.removeAllViews();

        for (int i = 0; i < count; i++) {
            View dot = new ImageView(context);
            dot.setBackgroundResource(R.drawable.ad_indicator_style);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mAdIndicatorMargin;
            dot.setLayoutParams(params);

            dot.setEnabled(false);
            layout.addView(dot);
        }

        // The first dot is lit by default; initBannerView then moves the highlight to the pager's
        // current position.
        if (layout.getChildCount() > 0) {
            layout.getChildAt(0).setEnabled(true);
        }
    }

    private void setIndicatorEnabled(int pos) {

        for (int i = 0; i < mIndicatorGroup.getChildCount(); i++) {
            mIndicatorGroup.getChildAt(i).setEnabled(false);
        }

        // With no dots, nothing is lit and the caption is left as it is. Otherwise pos indexes
        // both the dots and mBannerList, which have the same length after setData.
        if (mIndicatorGroup.getChildCount() > 0) {
            mIndicatorGroup.getChildAt(pos).setEnabled(true);
            mDescription.setText(mBannerList.get(pos).subject);
        }
    }

    public void startPlay() {
        mBannerViewPager.startAutoScroll();
    }

    public void stopPlay() {
        mBannerViewPager.stopAutoScroll();
    }

    public void setData(HotBannerListBean banner) {
        initBannerList(banner.list);
        if (mBannerList.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            initBannerView();
            // setVisibility(VISIBLE) already started scrolling before the pager had its data; this
            // call starts it again with the data in place.
            startPlay();
        }
    }

    private void initBannerList(List<HotBannerBean> list) {
        // The list is cleared first, so a null or empty input leaves zero banners and setData
        // hides the view.
        mBannerList.clear();
        if (list != null) {
            for (HotBannerBean info : list) {
                if (info.inLinkType()) {
                    mBannerList.add(info);
                }
            }
        }

        int size = mBannerList.size();
        LogUtils.d(TAG, "initBannerSet size: " + size + ", mBannerSet: " + mBannerList);
        mIndicatorCount = size;
    }
}
