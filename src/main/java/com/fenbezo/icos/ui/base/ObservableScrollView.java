package com.fenbezo.icos.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it takes the touch over from its children.
 */
public class ObservableScrollView extends ScrollView {

    private OnInterceptTouchEventListener mListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (intercept && mListener != null) {
            mListener.onInterceptTouchEvent();
        }
        return intercept;
    }

    public interface OnInterceptTouchEventListener {
        /**
         * The scroll view has started to scroll, so the children get no more of this touch.
         */
        void onInterceptTouchEvent();
    }
}
