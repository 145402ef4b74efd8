/*
 * ViewPagerHelper that builds ScrollableFragment pages through MainFactory and links each one back
 * to this helper. canScrollVertically forwards to the fragment of the current page.
 */
package com.fenbezo.icos.ui.works;

import android.app.Activity;
import android.view.View;

import com.fenbezo.icos.ui.MainFactory;
import com.fenbezo.icos.ui.base.TabInfo;
import com.fenbezo.icos.ui.base.ViewPagerHelper;

import java.util.ArrayList;

public class ScrollableViewPagerHelper extends ViewPagerHelper {

    public ScrollableViewPagerHelper(Activity activity, ArrayList<TabInfo> subTabList, int tabIndex) {
        super(activity, subTabList, tabIndex);
    }

    public ScrollableViewPagerHelper(Activity activity, View parentView, ArrayList<TabInfo> subTabList) {
        super(activity, parentView, subTabList);
    }

    public ScrollableViewPagerHelper(Activity activity, View parentView, ArrayList<TabInfo> subTabList,
            int viewPageId, int pageIndex) {
        super(activity, parentView, subTabList, viewPageId, pageIndex);
    }

    public boolean canScrollVertically(int direction) {
        // The cast relies on createFragment below returning ScrollableFragment pages.
        return ((ScrollableFragment) getFragment(mPageIndex)).canScrollVertically(direction);
    }

    @Override
    protected ScrollableFragment createFragment(int position) {
        TabInfo info = mTabInfos.get(position);
        ScrollableFragment fragment = MainFactory.createScrollableFragment(info, position);
        // The link lets the fragment's onCreateView compare its page with the helper's current
        // page.
        fragment.setViewPageHelper(this);
        return fragment;
    }
}
