/*
 * ViewPagerHelper variant that only swaps in title-style layouts for the pager content and for
 * each tab item; all pager behaviour comes from the base class.
 */
package com.fenbezo.icos.ui.base;

import android.app.Activity;

import com.fenbezo.icos.R;

import java.util.ArrayList;

public class TitleTabViewPagerHelper extends ViewPagerHelper {

    public TitleTabViewPagerHelper(Activity activity, ArrayList<TabInfo> subTabList, int tabIndex) {
        super(activity, subTabList, tabIndex);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tab_viewpager_content_for_title;
    }

    @Override
    protected int getTabItemLayoutId() {
        return R.layout.sub_tab_item_for_title;
    }
}
