/*
 * Common base for the app's activities. Through the lifecycle it registers itself as the
 * application's top activity and sets the foreground flag. It also overlays a falling-flower
 * animation view, reports resume and pause to statistics, and handles the shared back button.
 * Subclasses opt into events with registerEvent and receive them through onEvent; onDestroy
 * removes the listener only if registration happened.
 */
package com.fenbezo.icos.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.listener.EventListenerManager;
import com.fenbezo.icos.framework.listener.ForegroundEventListener;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.ui.base.flower.FlowerAnimView;

public abstract class BaseActivity extends Activity implements View.OnClickListener, ForegroundEventListener {
    protected final String TAG = getClass().getSimpleName();

    private boolean mIsOnForeground = false;
    private boolean mIsNeedRemoveListener = false;

    protected FlowerAnimView mFlowerAnimView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request must come before any content is added, so subclasses have to call
        // super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtils.log(TAG, "onCreate savedInstanceState = " + savedInstanceState);
        setTopActivity();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public final void registerEvent(int eventKey) {
        EventListenerManager.addListener(this, eventKey);
        // Marks that onDestroy must remove this listener; activities that never register skip the
        // removal.
        mIsNeedRemoveListener = true;
    }

    @Override
    public void onEvent(AcgnEvent event) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTopActivity();
        // Only sets the app flag to true; nothing in this class sets it back to false.
        AcgnApp.setOnForeground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTopActivity();
        // Runs after the subclass has set its layout in onCreate, so the overlay is added after
        // the layout and sits above it. It is created once per activity.
        initFowerView();// 提供flower动态飘落 效果

        StatisHelper.onResume(this);
    }

    private void initFowerView() {
        if (mFlowerAnimView == null) {
            mFlowerAnimView = new FlowerAnimView(this);
            addContentView(mFlowerAnimView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatisHelper.onPause(this);
    }

    private void setTopActivity() {
        AcgnApp.getInstance().setTopActivity(this);
        mIsOnForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cleared in onStop rather than onPause, so a paused but still visible activity counts as
        // foreground.
        mIsOnForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIsNeedRemoveListener) {
            EventListenerManager.removeListener(this);
            mIsNeedRemoveListener = false;
        }
    }

    public boolean isOnForeground() {
        return mIsOnForeground;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the shared back button is handled here; subclasses override onClick for other ids.
        case R.id.back_btn:
            onTitleBack(v);
            break;

        default:
            break;
        }
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);

        startActivityWithAnim(intent);
    }

    public void startActivityWithAnim(Intent intent) {
        ActivityUtils.startActivity(this, intent);
        // Every launch through these helpers slides the new activity in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 获得content视图
     */
    public View getContentView() {
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Child 0 is the layout from setContentView, because the flower overlay is added later as
        // a further child. It is null if no content has been set.
        ViewGroup contentView = (ViewGroup) rootView.getChildAt(0);
        return contentView;
    }

    public void onTitleBack(View v) {
        finish();
    }
}
