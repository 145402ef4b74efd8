package com.fenbezo.icos.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * A GridView shown at its full height (it sits in a ScrollView) whose cells can be reordered: a long
 * press lifts a cell, a copy of it follows the finger, and each cell it crosses is reported to
 * OnDragItemListener. A short tap still goes to the item click listener.
 */
public class DragGridView extends GridView {

    private OnDragItemListener mOnDragItemListener;
    private final int mTouchSlop;
    private final Paint mDragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private float mDownX, mDownY, mX, mY;
    private int mDownPos = INVALID_POSITION;
    /** The position the dragged cell stands at now; INVALID_POSITION when nothing is dragged. */
    private int mDragPos = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private float mDragOffsetX, mDragOffsetY;

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragPaint.setAlpha(200);
    }

    public void setOnDragItemListener(OnDragItemListener listener) {
        mOnDragItemListener = listener;
    }

    /**
     * Cancels a pending long press, for example when a parent starts to scroll.
     */
    public void clearLongClick() {
        removeCallbacks(mLongClickRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mX = ev.getX();
        mY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mX;
                mDownY = mY;
                mDownPos = pointToPosition((int) mX, (int) mY);
                clearLongClick();
                if (mDownPos != INVALID_POSITION) {
                    postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPos != INVALID_POSITION) {
                    moveDrag();
                    return true;
                }
                if (Math.abs(mX - mDownX) > mTouchSlop || Math.abs(mY - mDownY) > mTouchSlop) {
                    clearLongClick();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearLongClick();
                if (mDragPos != INVALID_POSITION) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag() {
        View cell = getChildAt(mDownPos - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() <= 0 || cell.getHeight() <= 0) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(mDragBitmap));
        mDragOffsetX = mDownX - cell.getLeft();
        mDragOffsetY = mDownY - cell.getTop();
        mDragPos = mDownPos;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The grid's own press and click end here.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mX, mY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    private void moveDrag() {
        int target = pointToPosition((int) mX, (int) mY);
        if (target != INVALID_POSITION && target != mDragPos && mOnDragItemListener != null
                && mOnDragItemListener.onDragItem(mDragPos, target)) {
            mDragPos = target;
        }
        invalidate();
    }

    private void stopDrag() {
        mDragPos = INVALID_POSITION;
        mDragBitmap = null;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The cell being dragged is shown only as the copy under the finger.
        if (mDragPos != INVALID_POSITION && child == getChildAt(mDragPos - getFirstVisiblePosition())) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mX - mDragOffsetX, mY - mDragOffsetY, mDragPaint);
        }
    }

    public interface OnDragItemListener {
        /**
         * The dragged cell at from has reached to; returns true when the data was reordered so.
         */
        boolean onDragItem(int from, int to);
    }
}
