/*
 * Sizes every child to the pager less its padding and lays all of them at the same spot; pages are
 * then shown only through translationX, computed from mCurrentIndex and mOffset. A drag changes
 * mOffset by the finger's movement, clamped to one width either way. On release, settle animates
 * mOffset to 0 or ±width and then moves mCurrentIndex to the neighbour. The state goes IDLE,
 * DRAGGING or SETTLING, and back to IDLE, and each change is reported once. scrollToNext uses the
 * same settle path without a touch.
 */
package com.fenbezo.icos.ui.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pages through its children, each the size of the pager, in a ring: left of child 0 is the last
 * child. A drag shows the neighbour on the side it moves to and reports that direction (-1 for
 * the left one, 1 for the right one); on release the pager settles on a page, reports it with
 * onPageSelseted and then reports direction 0. A tap calls the PageClickListener.
 */
public class ViewGroupPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int SETTLE_DURATION = 300;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mSettleAnimator;

    private PageListener mPageListener;
    private PageClickListener mPageClickListener;

    private int mCurrentIndex = 0;
    /** How far the pages are moved to the left: positive shows the right neighbour. */
    private int mOffset = 0;
    private int mDirection = 0;
    private int mState = SCROLL_STATE_IDLE;
    private float mDownX, mDownY, mLastX;
    private boolean mIsBeingDragged;
    private boolean mTouching;

    public ViewGroupPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is four times the platform minimum, so only a quick flick turns the
        // page by speed alone.
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        mPageClickListener = pageClickListener;
    }

    /**
     * Whether the pages may be dragged or scroll by themselves; taps work either way.
     */
    public boolean isScrollEnable() {
        return true;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Moves to the right neighbour as a drag would, unless a drag or a settle is under way.
     */
    protected void scrollToNext() {
        // At least two pages are needed; with one, the neighbour would be the current page itself.
        if (mState == SCROLL_STATE_IDLE && !mTouching && getChildCount() > 1) {
            setDirection(1);
            settle(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        positionChildren();
    }

    private int neighbour(int direction) {
        int count = getChildCount();
        // Adding count before the second modulo keeps the result in range for negative steps. With
        // 5 pages and index 0, (0 - 1) % 5 is -1 and (-1 + 5) % 5 is 4. This needs count > 0.
        return ((mCurrentIndex + direction) % count + count) % count;
    }

    /** Places the current page and the neighbour being shown; every other page stays out of sight. */
    private void positionChildren() {
        int count = getChildCount();
        int width = getWidth();
        if (mCurrentIndex >= count) {
            // Fewer pages than before: the index is kept as long as it names a page.
            mCurrentIndex = 0;
        }
        // At most one neighbour is shown at a time, and -1 means none; with fewer than two pages
        // no neighbour is shown.
        int shown = mOffset == 0 || count < 2 ? -1 : neighbour(mOffset > 0 ? 1 : -1);
        for (int i = 0; i < count; i++) {
            float x;
            if (i == mCurrentIndex) {
                x = -mOffset;
            } else if (i == shown) {
                // With width 1000 and mOffset 300, the current page sits at -300 and the right
                // neighbour at 700, so together they fill the pager. With mOffset -300, the
                // current page is at 300 and the left neighbour at -1000 + 300 = -700.
                x = (mOffset > 0 ? width : -width) - mOffset;
            } else {
                // Two widths to the right keeps every other page past the visible area, even while
                // the current page is shifted.
                x = 2 * width;
            }
            getChildAt(i).setTranslationX(x);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        positionChildren();
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            if (mPageListener != null) {
                mPageListener.onPageSrcollStateChange(state);
            }
        }
    }

    private void setDirection(int direction) {
        if (mDirection != direction) {
            mDirection = direction;
            if (mPageListener != null) {
                mPageListener.onPageScrollDirection(direction);
            }
        }
    }

    /** Animates to the neighbour in the direction given, or back to the current page with 0. */
    private void settle(final int direction) {
        setState(SCROLL_STATE_SETTLING);
        // The animation starts from the offset reached so far, so after a short drag the rest of
        // the distance is covered in the same SETTLE_DURATION.
        mSettleAnimator = ValueAnimator.ofInt(mOffset, direction * getWidth());
        mSettleAnimator.setDuration(SETTLE_DURATION);
        mSettleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mSettleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSettleAnimator = null;
                // The index changes only after the animation ends, and mOffset returns to 0 in the
                // same step, so the page does not jump. At offset width, the right neighbour was
                // already at x = 0.
                if (direction != 0 && getChildCount() > 1) {
                    mCurrentIndex = neighbour(direction);
                }
                mOffset = 0;
                positionChildren();
                // Settling back with direction 0 reports no page selection, only the direction and
                // state reset.
                if (direction != 0 && mPageListener != null) {
                    mPageListener.onPageSelseted(mCurrentIndex);
                }
                setDirection(0);
                setState(SCROLL_STATE_IDLE);
            }
        });
        mSettleAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev.getX());
                break;
        }
        // Once a move passes the touch slop, the pager takes the gesture from its children; until
        // then the children still receive taps.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created on demand and recycled in endTouch, so each gesture gets a fresh
        // one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(x);
                if (mIsBeingDragged) {
                    int width = getWidth();
                    // mLastX - x is positive when the finger moves left, which moves the pages
                    // left and shows the right neighbour. Example: with width 1000 and mOffset
                    // 950, a 100 px move to the left gives 1050, which is clamped to 1000.
                    int offset = (int) Math.max(-width, Math.min(width, mOffset + mLastX - x));
                    if (offset != 0) {
                        // At offset 0 mid-drag the direction is left as it was, so it keeps the
                        // last side shown.
                        setDirection(offset > 0 ? 1 : -1);
                    }
                    setOffset(offset);
                }
                // startDragIfMoved also sets mLastX when the drag begins, so the first drag step
                // has zero distance and movement inside the slop never moves the pages.
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    int direction = 0;
                    // The page turns if it was dragged past half the width, or flung faster than
                    // mMinFlingVelocity toward the shown neighbour. Opposite signs of velocity and
                    // mOffset mean the finger keeps moving the way that grows the offset. Example:
                    // mOffset 200 with velocity -3000 px/s gives direction 1.
                    if (Math.abs(mOffset) > getWidth() / 2
                            || (Math.abs(velocity) > mMinFlingVelocity && velocity * mOffset < 0)) {
                        direction = mOffset > 0 ? 1 : -1;
                    }
                    settle(direction);
                } else if (Math.abs(x - mDownX) <= mTouchSlop && Math.abs(ev.getY() - mDownY) <= mTouchSlop
                        && mPageClickListener != null) {
                    // This is reached only when no drag started and the finger stayed within the
                    // touch slop on both axes since the down event.
                    mPageClickListener.onPageClick();
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag returns to the current page.
                    settle(0);
                }
                endTouch();
                break;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        mTouching = true;
        mIsBeingDragged = false;
    }

    private void startDragIfMoved(float x) {
        // No drag starts while a settle animation runs, so the animation and the finger never
        // change mOffset at the same time.
        if (!mIsBeingDragged && isScrollEnable() && getChildCount() > 1 && mSettleAnimator == null
                && Math.abs(x - mDownX) > mTouchSlop) {
            mIsBeingDragged = true;
            mLastX = x;
            setState(SCROLL_STATE_DRAGGING);
        }
    }

    private void endTouch() {
        // Clearing mTouching lets scrollToNext move pages again.
        mTouching = false;
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * onPageSrcollStateChange receives one of the SCROLL_STATE_ constants and is called only when
     * the state actually changes.
     */
    public interface PageListener {
        void onPageSrcollStateChange(int state);

        /** index is the child now shown. */
        void onPageSelseted(int index);

        /** -1 while the left neighbour shows, 1 while the right one shows, 0 once settled. */
        void onPageScrollDirection(int direction);
    }

    public interface PageClickListener {
        void onPageClick();
    }
}
