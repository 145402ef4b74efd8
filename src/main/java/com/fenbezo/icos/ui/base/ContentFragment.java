/*
 * Fragment that builds its view from the tab's view type via MainFactory.createContentView. It
 * keeps the resulting helper when its view is re-created. The tab description and page index
 * travel in the arguments Bundle.
 */
package com.fenbezo.icos.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbezo.icos.ui.MainFactory;

public class ContentFragment extends BaseFragment {
    private final static String TAG = "ContentFragment";

    private static final String TAB_INFO = "tabInfo";

    public static BaseFragment newInstance(TabInfo tabinfo, int index) {
        ContentFragment frag = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        args.putParcelable(TAB_INFO, tabinfo);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper is created only once; later onCreateView calls return the root view of the
        // kept helper.
        if (mContentViewHolder == null) {
            TabInfo tabInfo = getArguments().getParcelable(TAB_INFO);
            mContentViewHolder = MainFactory.createContentView(mActivity, tabInfo.mTabViewType);

            // 如果是在子pager里,要判断当前Fragment是不是外层Pager当前的View
            if (mViewPageHelper == null || mViewPageHelper.getPageIndex() == getPageIndex()) {
                mContentViewHolder.onForeground();
            }
        }

        return mContentViewHolder.getRootView();
    }

}
