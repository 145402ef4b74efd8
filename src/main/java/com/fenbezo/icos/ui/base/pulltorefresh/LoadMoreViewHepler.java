/*
 * Owns the footer view that PullToRefreshLayout places below its content for pull-up loading. The
 * constructor inflates the footer and adds it to the layout. After 500 ms it writes the negated
 * height of the footer's first child into the layout's mLoadmoreDist. The layout then drives the
 * footer through layout, onStateChanged and loadMoreFinish, and setHasMore decides whether those
 * calls may change the footer text.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.LogUtils;

public class LoadMoreViewHepler{
    protected static final String TAG = "LoadMoreViewHepler";
    public static final int DEFAULT_LOADMORE_DIST = -200;
    private ViewGroup mLoadmoreLayout;
    private Context mContext;
    private TextView mLoadStateTextView;
    private PullToRefreshLayout mPullToRefreshLayout;
    //标识列表是否还有更多数据
    private boolean mHasMore = true;

    public LoadMoreViewHepler(Context context,PullToRefreshLayout pullToRefreshLayout) {
        this.mContext= context;
        this.mPullToRefreshLayout = pullToRefreshLayout;
        init();
    }

    private void init() {
        mLoadmoreLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pull_load_more, null);
        mPullToRefreshLayout.addView(mLoadmoreLayout);
        mLoadStateTextView = (TextView) mLoadmoreLayout.findViewById(R.id.load_state_tv);
        AcgnApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Measured heights exist only after a layout pass, hence the delay; a first child
                // 120 px tall gives mLoadmoreDist = -120.
                mPullToRefreshLayout.mLoadmoreDist = (- mLoadmoreLayout.getChildAt(0).getMeasuredHeight());
                LogUtils.d(TAG, "  loadmoreDist = " + mPullToRefreshLayout.mLoadmoreDist);
            }
        }, 500);
    }

    /**
     * Puts the footer's top at the content height plus Trans. A 1000 px content and Trans of -120
     * place it at 880, with its measured size unchanged.
     */
    protected void layout(int Trans,int pullContentViewH) {
        mLoadmoreLayout.layout(0, pullContentViewH + Trans , mLoadmoreLayout.getMeasuredWidth(), pullContentViewH + Trans + mLoadmoreLayout.getMeasuredHeight());
    }
    
    protected int getMeasuredHeight() {
        return mLoadmoreLayout == null ? 0 :mLoadmoreLayout.getMeasuredHeight();
    }
    
    protected int getMeasuredWidth() {
        return  mLoadmoreLayout == null ? 0 :mLoadmoreLayout.getMeasuredWidth();
    }

    /**
     * While mHasMore is false the footer keeps the no-more-data text and ignores the result. Any
     * code other than SUCCEED or FAIL_TEMPORARY_NOT_DATA shows the failure text.
     */
    public void loadMoreFinish(int refreshResult) {
        if (mHasMore) {
            LogUtils.d("pulltorefresh", "loadMoreFinish");
            switch (refreshResult) {
                case PullToRefreshLayout.SUCCEED:
                    // 加载成功
                    mLoadStateTextView.setText(R.string.load_succeed);
                    break;
                case PullToRefreshLayout.FAIL_TEMPORARY_NOT_DATA:
                    //没有数据
                    mLoadStateTextView.setText(R.string.load_temporary_not_data);
                    break;
                default:
                    // 加载失败
                    mLoadStateTextView.setText(R.string.load_fail);
                    break;
            }
        }
    }


    /**
     * Shows the pull, release and loading texts only while more data exists. Other states leave
     * the text unchanged.
     */
    protected void onStateChanged(int newState) {
        if (mHasMore) {
            switch (newState) {
                case PullToRefreshLayout.INIT:
                    // 初始状态 
                    mLoadStateTextView.setText(R.string.pull_up_to_load);
                    LogUtils.d("pulltorefresh", "loadmore  INIT");

                    break;
                case PullToRefreshLayout.RELEASE_TO_LOAD:
                    // 松开手就加载
                    mLoadStateTextView.setText(R.string.release_to_load);
                    break;
                case PullToRefreshLayout.LOADING:
                    // 加载
                    mLoadStateTextView.setText(R.string.loading);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Text is set only on a change to false. A change back to true leaves the no-more text until
     * the next onStateChanged or loadMoreFinish call replaces it.
     */
    public void setHasMore(boolean hasMore) {
        if(hasMore != mHasMore){
            mHasMore = hasMore;
            if(!mHasMore){
                //没有更多数据时提示
                mLoadStateTextView.setText(R.string.game_list_bottom_tips);
            }
        }
    }

}
