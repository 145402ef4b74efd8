/*
 * Tells whether an AbsListView is scrolled fully to its top or to its bottom. It checks that the
 * first or last adapter item is visible and that its view lies inside the padding.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * IPullable 的列表实现：是否滚动到了最顶端或最底端。
 */
public class PullableUtils {

    /**
     * 列表为空，或第一项完全显示在顶部
     */
    public static boolean isReadyForPullDown(AbsListView listView) {
        // With no items, or no child views laid out yet, there is nothing to scroll, so both
        // directions count as ready.
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
    }

    /**
     * 列表为空，或最后一项完全显示在底部
     */
    public static boolean isReadyForPullUp(AbsListView listView) {
        int count = listView.getCount();
        int childCount = listView.getChildCount();
        if (count == 0 || childCount == 0) {
            return true;
        }
        View last = listView.getChildAt(childCount - 1);
        // The last child view is the last visible item; its bottom must not pass the height less
        // the bottom padding.
        return listView.getLastVisiblePosition() == count - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
