/*
 * Base fragment that acts as an IViewContainer by forwarding every lifecycle and event call to
 * mContentViewHolder, which subclasses create. While no holder exists, each forwarder does nothing
 * or returns null for views. mViewPageHelper is set from outside when the fragment lives in a
 * nested pager, so subclasses can check whether they are the visible page.
 */
package com.fenbezo.icos.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.fenbezo.icos.framework.listener.AcgnEvent;

public abstract class BaseFragment extends Fragment implements IViewContainer {

    protected static final String INDEX = "index";

    protected BaseActivity mActivity;
    // ContentFragment用
    protected IViewContainer mContentViewHolder;
    // ScrollableFragment用
    protected ViewPagerHelper mViewPageHelper;

    /**
     * 获取设置的index
     */
    protected int getPageIndex() {
        // Reads the index stored by newInstance, or 0 when it is absent. getArguments must be
        // non-null, so the fragment has to be created through a factory that sets arguments.
        return getArguments().getInt(INDEX, 0);
    }

    public void setViewPageHelper(ViewPagerHelper viewPageHelper) {
        mViewPageHelper = viewPageHelper;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host activity to be a BaseActivity.
        mActivity = (BaseActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public void onForeground() {
        if (mContentViewHolder != null) {
            mContentViewHolder.onForeground();
        }
    }

    @Override
    public View getRootView() {
        return mContentViewHolder == null ? null : mContentViewHolder.getRootView();
    }

    @Override
    public View getScrollableView() {
        return mContentViewHolder == null ? null : mContentViewHolder.getScrollableView();
    }

    @Override
    public void onEvent(AcgnEvent event) {
        if (mContentViewHolder != null) {
            mContentViewHolder.onEvent(event);
        }
    }

    @Override
    public void refreshOnForeground() {
        if (mContentViewHolder != null) {
            mContentViewHolder.refreshOnForeground();
        }
    }

    @Override
    public void onBackground() {
        if (mContentViewHolder != null) {
            mContentViewHolder.onBackground();
        }
    }
}
