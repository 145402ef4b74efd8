package com.fenbezo.icos.ui.base.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells whether a list or grid is scrolled to its very top or its very bottom, for IPullable.
 */
public class PullableUtils {

    /**
     * Ready when the list is empty, or the first item is shown with its top inside the padding.
     */
    public static boolean isReadyForPullDown(AbsListView view) {
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= view.getPaddingTop();
    }

    /**
     * Ready when the list is empty, or the last item is shown with its bottom inside the padding.
     */
    public static boolean isReadyForPullUp(AbsListView view) {
        int count = view.getCount();
        if (count == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
