/*
 * Contract shared by fragments and view helpers: expose root and scrollable views, and receive
 * foreground, background, refresh and event calls.
 */
package com.fenbezo.icos.ui.base;

import android.view.View;

import com.fenbezo.icos.framework.listener.AcgnEvent;

public interface IViewContainer {
    public View getRootView();

    public View getScrollableView();

    public void onForeground();

    public void onEvent(AcgnEvent event);

    public void refreshOnForeground();

    public void onBackground();
}
