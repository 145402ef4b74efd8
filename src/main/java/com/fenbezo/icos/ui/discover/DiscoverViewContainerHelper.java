/*
 * Places a wrapped IViewContainer below an optional title view, inside an inflated vertical
 * container. Lifecycle, scroll and event calls all pass straight to the wrapped container. Only
 * getRootView differs: it returns the outer layout rather than the wrapped container's root.
 */
package com.fenbezo.icos.ui.discover;

import android.view.View;
import android.widget.LinearLayout;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.IViewContainer;

public class DiscoverViewContainerHelper implements IViewContainer {
    IViewContainer mViewContainer;
    private LinearLayout mRootView;

    public DiscoverViewContainerHelper(View titleView, IViewContainer viewContainer) {
        mViewContainer = viewContainer;

        mRootView = (LinearLayout) ViewUtils.getInflater().inflate(R.layout.title_view_container, null);
        LinearLayout titleContainer = (LinearLayout) mRootView.findViewById(R.id.title_container);
        // A null title hides the whole title area with GONE, so it takes no space above the
        // content.
        if (titleView == null) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            titleContainer.addView(titleView);
        }
        // The wrapped container's root is appended after the title area, so it appears below it.
        // By Android's rules it must not already have a parent.
        mRootView.addView(mViewContainer.getRootView());
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getScrollableView() {
        return mViewContainer.getScrollableView();
    }

    @Override
    public void onForeground() {
        mViewContainer.onForeground();
    }

    @Override
    public void onBackground() {
        mViewContainer.onBackground();
    }

    @Override
    public void refreshOnForeground() {
        mViewContainer.refreshOnForeground();
    }

    @Override
    public void onEvent(AcgnEvent event) {
        mViewContainer.onEvent(event);
    }
}
