/*
 * Fragment for one tab whose content view MainFactory builds from the TabInfo argument. The view
 * is kept across view recreation. It reports vertical scrollability from that content's scrollable
 * view to the container that asks through the delegate interface.
 */
package com.fenbezo.icos.ui.works;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbezo.icos.ui.MainFactory;
import com.fenbezo.icos.ui.base.BaseFragment;
import com.fenbezo.icos.ui.base.TabInfo;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * 具有纵向滚动能力的内容Fragment
 * 
 */
public class ScrollableFragment extends BaseFragment implements CanScrollVerticallyDelegate {
	private static final String TAG = "ContentFragment";
	private static final String TAB_INFO = "tabInfo";

	public static ScrollableFragment newInstance(TabInfo tabInfo, int index) {
		ScrollableFragment frag = new ScrollableFragment();

		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putParcelable(TAB_INFO, tabInfo);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only once, and later calls reuse the same holder and root view. onForeground runs
		// at creation only when no pager helper is set or the helper's current page matches this
		// fragment's page.
		if (mContentViewHolder == null) {
			TabInfo tabInfo = getArguments().getParcelable(TAB_INFO);
			mContentViewHolder = MainFactory.createScrollableContentView(mActivity,
					tabInfo);
			if (mViewPageHelper == null
					|| mViewPageHelper.getPageIndex() == getPageIndex()) {
				mContentViewHolder.onForeground();
			}
		}
		return mContentViewHolder.getRootView();
	}

    @Override
    public boolean canScrollVertically(int direction) {
        // Requires onCreateView to have run first, because mContentViewHolder is null until then.
        return mContentViewHolder.getScrollableView().canScrollVertically(direction);
    }
}
