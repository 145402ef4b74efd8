/*
 * ViewPagerHelper variant whose tab items use a layout with a red count badge, and which lets
 * callers show a number on a chosen tab.
 */
package com.fenbezo.icos.ui.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.R;

import java.util.ArrayList;

public class CountTabViewPagerHelper extends ViewPagerHelper {
    private static final int MAX_SHOW_COUNT = 99;

    public CountTabViewPagerHelper(Activity activity, ArrayList<TabInfo> subTabList, int tabIndex) {
        super(activity, subTabList, tabIndex);
    }

    @Override
    protected int getTabItemLayoutId() {
        return R.layout.sub_tab_item_for_count;
    }

    /**
     * 设置Tab显示的数量
     * 
     * @param tabIndex
     * @param count 当超过99时，只显示99
     */
    public void setTabCount(int tabIndex, int count) {
        // tabIndex must be a valid tab position; a tab layout without the badge view is tolerated
        // by the null check below.
        TextView countText = (TextView) mTabHost.getTabWidget().getChildTabViewAt(tabIndex).findViewById(R.id.tab_red_count_text);

        if (countText != null) {
            if (count > 0) {
                countText.setVisibility(View.VISIBLE);
                // Counts above 99 are capped, so 150 displays as "99"; zero or negative counts
                // hide the badge.
                countText.setText(count > MAX_SHOW_COUNT ? "" + MAX_SHOW_COUNT : "" + count);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
    }
}
