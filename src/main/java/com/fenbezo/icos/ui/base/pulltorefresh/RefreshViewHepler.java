/*
 * Builds and drives the header of PullToRefreshLayout. It inflates pull_refresh_head, adds it to
 * that layout, places it so its bottom edge sits at the current pull offset, and sets its state
 * text from the layout's state codes and finish results. After a short delay it also replaces the
 * layout's refresh threshold with the measured header height.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.LogUtils;

public class RefreshViewHepler {
    protected static final String TAG = "RefreshViewHepler";
    public static final int DEFAULT_REFRESH_DIST = 200;

    private Context mContext;
    private ViewGroup mRefreshLayout;
    private PullToRefreshLayout mPullToRefreshLayout;
    private TextView mRefreshStateTextView;

    public RefreshViewHepler(Context context, PullToRefreshLayout pullToRefreshLayout) {
        mContext = context;
        mPullToRefreshLayout = pullToRefreshLayout;
        init();
    }

    private void init() {
        // Inflated with a null parent; the layout gives it default params when it is added.
        mRefreshLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pull_refresh_head,null);
        mPullToRefreshLayout.addView(mRefreshLayout);

        mRefreshStateTextView = (TextView) mRefreshLayout.findViewById(R.id.state_tv);
        // After 500 ms the threshold becomes the height of the header's first child, so arming a
        // refresh means pulling that whole child into view. Until then, DEFAULT_REFRESH_DIST (200)
        // applies.
        AcgnApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshLayout.mRefreshDist = mRefreshLayout.getChildAt(0).getMeasuredHeight();
                LogUtils.d(TAG, "  refreshDist = " + mPullToRefreshLayout.mRefreshDist);
            }
        }, 500);

    }

    protected void layout(int pullDist) {
        // At offset 0 the header sits entirely above the top. For example, with height 300 and
        // pullDist 120, top is -180 and bottom is 120.
        mRefreshLayout.layout(0, pullDist - mRefreshLayout.getMeasuredHeight(), mRefreshLayout.getMeasuredWidth(), pullDist);
    }

    // *****************************刷新 begin*****************************************************

    protected int getMeasuredHeight(){
        return mRefreshLayout == null ? 0 : mRefreshLayout.getMeasuredHeight();
    }

    protected int getMeasuredWidth() {
        return mRefreshLayout == null ? 0 : mRefreshLayout.getMeasuredWidth();
    }

    /**
     * Any code other than SUCCEED, including FAIL_TEMPORARY_NOT_DATA, shows the failure text.
     */
    protected void refreshFinish(int refreshResult){
        LogUtils.d("pulltorefresh","refreshFinish");
        switch (refreshResult) {
            case PullToRefreshLayout.SUCCEED:
                mRefreshStateTextView.setText(R.string.refresh_succeed);
                break;
            case PullToRefreshLayout.FAIL:
            default:
                mRefreshStateTextView.setText(R.string.refresh_fail);
                break;
        }
    }

    protected void onStateChanged(int state){

        // Only the three header states change the text; DONE and the loading states leave it as
        // is, so the finish result stays visible during DONE.
        switch (state) {
            case PullToRefreshLayout.INIT:
                mRefreshStateTextView.setText(R.string.pull_to_refresh);
                LogUtils.d("pulltorefresh","refresh INIT");
                break;
            case PullToRefreshLayout.RELEASE_TO_REFRESH:
                mRefreshStateTextView.setText(R.string.release_to_refresh);
                break;
            case PullToRefreshLayout.REFRESHING:
                mRefreshStateTextView.setText(R.string.refreshing);
                break;
        }
    }

}
