/*
 * Runs an endless banner carousel through any number of banners using at most two ImageView
 * children. mCurrentPos is the banner index in mDataList, and mCurrentIndex is the child the pager
 * is showing. When a scroll starts, the neighbouring banner's image is loaded into the
 * neighbouring child. When the pager reports a new child, the banner position steps once in the
 * scroll direction, wrapping at both ends. The owner learns the new position through
 * PageSelecteListener, and a tap logs a statistics event and opens the target chosen by the
 * banner's linkType. update must be called with data first, since it creates the children and
 * attaches the listeners.
 */
package com.fenbezo.icos.ui.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HotBannerBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.ui.base.DefaultIconCenterImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerViewPager extends BaseViewPager {

    private static final String TAG = "BannerViewPager";

    /**
     * Two children are enough for any count above one: one is shown while the other is loaded with
     * the next or previous banner.
     */
    private static final int DEFAULT_CHILD_COUNT = 2;

    private boolean mScrollEnable = false;

    private List<HotBannerBean> mDataList = new ArrayList<HotBannerBean>();

    private int mCurrentIndex = 0;
    private int mCurrentPos = 0;
    // -1: scrolling left, 1: scrolling right, 0: no scroll
    private int mDirection = 0;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PageSelecteListener mPageSelecteListener = null;

    private AcgnIconsManager mAcgnIconsManager = new AcgnIconsManager(AcgnApp.getTopActivity());

    private void initItemView(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView view = new DefaultIconCenterImageView(getContext(), ImageView.ScaleType.CENTER_CROP);
            addView(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super is still called so the base pager tracks the gesture, but returning true makes
        // this view take every touch event from its children.
        super.onInterceptTouchEvent(ev);
        return true;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asks the parent chain not to intercept, so horizontal swipes stay with the banner.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }

    public void setPageSelecteListener(PageSelecteListener pageSelecteListener) {
        this.mPageSelecteListener = pageSelecteListener;
    }

    public void update(List<HotBannerBean> dataList) {
        // An empty list is ignored, keeping the previous data and children.
        if (!dataList.isEmpty()) {
            mDataList.clear();
            mDataList.addAll(dataList);

            // A single banner gets one child and scrolling turned off; more banners get two
            // children and scrolling turned on.
            initItemView(mDataList.size() > 1 ? DEFAULT_CHILD_COUNT : 1);
            setPageListener(mPageListener);
            setPageClickListener(mPageClickListener);
            setScrollEnable(dataList.size() > 1 ? true : false);

            // A shorter new list can leave the kept position past its end, so it is clamped to the
            // last item. mCurrentIndex is kept while it names a child, as the pager keeps its own.
            if (mCurrentPos >= dataList.size()) {
                mCurrentPos = dataList.size() - 1;
            }
            if (mCurrentIndex >= getChildCount()) {
                mCurrentIndex = 0;
            }

            requestImage(mCurrentPos, mCurrentIndex);
        }
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public int getPagerCount() {
        return mDataList.size();
    }

    @Override
    public boolean isScrollEnable() {
        return mScrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.mScrollEnable = scrollEnable;
    }

    private ViewGroupPager.PageListener mPageListener = new ViewGroupPager.PageListener() {

        @Override
        public void onPageSrcollStateChange(int state) {
        }

        @Override
        public void onPageSelseted(int index) {
            // Repeated reports of the same child are ignored, so the position advances once per
            // page change; with 3 banners at position 2 moving right, the position wraps to 0.
            if (index != mCurrentIndex) {
                mCurrentIndex = index;
                setNewPostion(mDirection);
                if (mPageSelecteListener != null) {
                    mPageSelecteListener.onPageSelecteListener(mCurrentPos);
                }
            }
        }

        @Override
        public void onPageScrollDirection(int direction) {
            // The image is requested once per new direction; repeated reports of the same
            // direction skip the reload, and 0 resets the direction so the next scroll loads
            // again. For example, with child 0 and banner 0 of 3, scrolling left loads banner 2
            // into child 1.
            if (direction == -1 && mDirection != -1) {
                mDirection = direction;
                int index = getLeftIndex();
                int pos = getLeftPos();
                requestImage(pos, index);
            } else if (direction == 1
                    && mDirection != 1) {
                mDirection = direction;
                int index = getRightIndex();
                int pos = getRightPos();
                requestImage(pos, index);
            } else if (direction == 0) {
                mDirection = direction;
            }
        }
    };

    private void requestImage(int pos, int index) {
        // Skips the request when the child or the banner index is out of range, or when there is
        // no data.
        if (index < getChildCount() && mDataList.size() > 0 && pos < mDataList.size()) {
            HotBannerBean info = mDataList.get(pos);
            ImageView view = (ImageView) getChildAt(index);
            mAcgnIconsManager.setBitmap(pos, info.imgUrl, view, R.drawable.default_post_img);
        }
    }

    /**
     * Uses the direction recorded when the scroll started; direction 0 leaves the position
     * unchanged. The final clamp to 0 covers an empty list, where size - 1 is -1.
     */
    private void setNewPostion(int direction) {
        if (direction == -1) {
            if (mCurrentPos - 1 < 0) {
                mCurrentPos = mDataList.size() - 1;
            } else {
                --mCurrentPos;
            }
        } else if (direction == 1) {
            if (mCurrentPos + 1 >= mDataList.size()) {
                mCurrentPos = 0;
            } else {
                ++mCurrentPos;
            }
        }
        if (mCurrentPos < 0) {
            mCurrentPos = 0;
        }
    }

    private int getLeftIndex() {
        // Wraps around the children: with two children, both neighbours of index 0 are index 1;
        // with one child, both are 0.
        return mCurrentIndex - 1 < 0 ? getChildCount() - 1 : mCurrentIndex - 1;
    }

    private int getRightIndex() {
        return mCurrentIndex + 1 >= getChildCount() ? 0 : mCurrentIndex + 1;
    }

    private int getLeftPos() {
        return mCurrentPos - 1 < 0 ? mDataList.size() - 1 : mCurrentPos - 1;
    }

    private int getRightPos() {
        return mCurrentPos + 1 >= mDataList.size() ? 0 : mCurrentPos + 1;
    }

    private ViewGroupPager.PageClickListener mPageClickListener = new ViewGroupPager.PageClickListener() {
        @Override
        public void onPageClick() {
            // Checks the bounds before reading, so a tap with no data at the current position does
            // nothing.
            if (mDataList.size() > mCurrentPos) {
                HotBannerBean info = mDataList.get(mCurrentPos);
                statisBannerClick(mCurrentPos, info.linkType);
                processClick(info);
            }
        }
    };

    private void statisBannerClick(int pos, int linkType) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The event records the banner position as a string under the key "postion".
        params.put("postion", "" + pos);
        StatisHelper.onEvent("discovery_banner", params);
    }

    @SuppressLint("InlinedApi")
    private void processClick(Object info) {
        if (info instanceof HotBannerBean) {
            HotBannerBean bean = (HotBannerBean) info;
            // linkType 1 opens a web page titled with the subject, 2 opens the works detail, 3
            // opens the post detail with the source "discover", and 4 opens a person page.
            // bean.link is passed as the target each time, and any other value does nothing.
            if (bean.linkType == 1) {
                // 跳转到网页
                gotoWebActivity(bean);
            } else if (bean.linkType == 3) {
                // 跳转到帖子详情
                ActivityUtils.gotoPostDetail(AcgnApp.getTopActivity(), bean.link, "discover");
            } else if (bean.linkType == 2) {
                // 跳转到Cos详情页面
                ActivityUtils.goToWorksDetailActivity(AcgnApp.getTopActivity(), bean.link);
            } else if (bean.linkType == 4) {
                // 跳转到个人主页
                gotoHomePage(bean);
            }
        }
    }

    private void gotoWebActivity(HotBannerBean bean) {
        ActivityUtils.goToWebActivity(AcgnApp.getTopActivity(), bean.link, bean.subject);
    }

    private void gotoHomePage(HotBannerBean bean) {
        ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), bean.link);
    }

    public interface PageSelecteListener {
        public void onPageSelecteListener(int position);
    }
}
