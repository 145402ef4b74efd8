/*
 * Connects a PullToRefreshLayout to an AbsDataManager so that pull-down, pull-up and scrolling
 * near the list end each start a load. Each response then sets the layout's finish state and the
 * prompt overlay. Subclasses supply the request through onCreateApiTask, which the default manager
 * calls for every load, and onCreateDataManager can replace that manager. Both constructors call
 * init, which creates the manager, registers this object as refresh listener and takes the
 * layout's PromptLayoutHelper. It also attaches the auto-load scroll listener half a second later.
 * mIsCanAutoLoadMore is shared by the scroll listener and the response handler: an empty load-more
 * result turns scroll-triggered loading off until a later load-more result has data.
 */
package com.fenbezo.icos.ui.base.pulltorefresh;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.ui.base.loadview.AbsDataManager;

/**
 * 加载控制帮助类<br/>
 * 提供下拉加载数据的UI控制，初始化列表的加载显示 在
 * {@link #onCreateApiTask()}返回一个ApiTask即可实现下拉刷新的逻辑 
 */
public abstract class AbsPullToRefreshHelper implements PullToRefreshLayout.OnRefreshListener {
    protected static final String TAG = "AbsPullToRefreshHelper";

    private PullToRefreshLayout mPullToRefreshLayout;

    private PromptLayoutHelper mPromptLayoutHelper;
    
    private AbsDataManager mDataManager;
    
    /**
     * Written only in the load-more branch of onResponseResult and read only by the scroll
     * listener, so it gates scroll-triggered loading but not a pull-up.
     */
    private boolean mIsCanAutoLoadMore = true;
    
    protected AbsListView.OnScrollListener mAutoLoadMoreScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            

        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // Counts items below the visible window. With 50 items, 40 first visible and 8
            // visible, 50 - 40 - 8 = 2 < 5, so the next page is requested, provided auto-loading
            // is on and the manager reports more data.
            if (totalItemCount - firstVisibleItem - visibleItemCount < 5) {
                // 即将自动滚动到最底部
                if (mIsCanAutoLoadMore && mDataManager.hasMoreData()) {
                    startLoadMore();
                }
            }
        }

    }; 

    public AbsPullToRefreshHelper(Activity activity, View pullContentView, IPullable iPull) {
        mPullToRefreshLayout = new PullToRefreshLayout(activity, pullContentView, iPull);
        init();
    }

    public AbsPullToRefreshHelper(Activity activity, PullToRefreshLayout pullToRefreshLayout) {
        mPullToRefreshLayout = pullToRefreshLayout;
        init();
    }
    
    /**
     * Runs inside the base constructor, so an overridden onCreateDataManager runs before any
     * subclass field initializers and sees those fields unset.
     */
    private void init(){
        mDataManager = onCreateDataManager();
        mPullToRefreshLayout.setOnRefreshListener(this);
        mPromptLayoutHelper = mPullToRefreshLayout.getPromptLayoutHelper();
        // Posted with a 500 ms delay so the content view is read after construction.
        // setOnScrollListener replaces any scroll listener the AbsListView already had.
        mPullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                View contentView = mPullToRefreshLayout.getPullContentView();
                if(contentView instanceof AbsListView){
                    AbsListView absListView = (AbsListView)contentView;
                    absListView.setOnScrollListener(mAutoLoadMoreScrollListener);
                }
            }
        }, 500);
    }
    
    /**
     * 创建数据加载管理对象，默认创建</br>
     * 默认管理器会使用{@link #onCreateApiTask()} 生成一个ApiTask执行
     */
    protected AbsDataManager onCreateDataManager(){
        return new DefaultDataManager();
    }
    
    /**
     * 默认管理类
     */
    private class DefaultDataManager extends AbsDataManager {

        @Override
        protected ApiTask onCreateApiTask() {
            return AbsPullToRefreshHelper.this.onCreateApiTask();
        }

        /**
         * Any non-zero error code becomes FAIL. The branch taken depends on the manager's state
         * when the response arrives; in any other state only setHasMore is updated.
         */
        @Override
        protected void onResponseResult(Response result) {
            // 0 成功，1 失败，2 暂无数据
            int resultCode = PullToRefreshLayout.SUCCEED;
            if (result.getErrorCode() != 0) {
                resultCode = PullToRefreshLayout.FAIL;
            }
            if (isLoadingFirstPageData()) {
                // 初次加载直接这里设置下拉刷新的加载图标不显示
                mPullToRefreshLayout.refreshFinish(resultCode);
                mPromptLayoutHelper.hide();
                // The no-network prompt appears only when no data is loaded yet, and its button
                // retries through startRefresh.
                if (ErrorCode.isNetWorkError(result.getErrorCode()) && this.isDataEmpty()) {
                    mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_NET,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startRefresh();
                                }
                            });
                }
            } else if (AbsDataManager.STATE_LOAD_MORE == mDataManager.getState()) {
                // A successful but empty page while the manager still reports more data is shown
                // as FAIL_TEMPORARY_NOT_DATA instead of SUCCEED.
                if (result.getErrorCode() == 0 && this.hasMoreData()
                        && result.isDataEmpty()) {
                    resultCode = PullToRefreshLayout.FAIL_TEMPORARY_NOT_DATA;
                }
                mPullToRefreshLayout.loadMoreFinish(resultCode);
                mIsCanAutoLoadMore = !result.isDataEmpty();
            }
            mPullToRefreshLayout.setHasMore(hasMoreData());
        }
    }

    /**
     * 获取一个重新加载列表数据的ApiTask
     */
    public abstract ApiTask onCreateApiTask();

    /**
     * A true result from startLoadData means a load began. The loading overlay appears only when
     * the list is still empty, so a reload over existing items keeps them on screen.
     */
    public void startLoad() {
        if(mDataManager.startLoadData()){
            if (mDataManager.isDataEmpty()) {
                //初次加载且没有数据才显示加载中
                mPromptLayoutHelper.showLoading();
            }
        }
    }

    public void startRefresh() {
        if(mDataManager.startRefreshData()){
            if (mDataManager.isDataEmpty()) {
                //初次加载且没有数据才显示加载中
                mPromptLayoutHelper.showLoading();
            }
        }
    }

    public void startLoadMore() {
        mDataManager.startLoadMoreData();
    }
    
    public PullToRefreshLayout getRefreshLayoutView() {
        return mPullToRefreshLayout;
    }

    public PromptLayoutHelper getPromptLayoutHelper() {
        return mPromptLayoutHelper;
    }

    /**
     * Initial load and refresh both count as first-page loads and share the first-page branch of
     * onResponseResult.
     */
    public boolean isLoadingFirstPageData() {
        return AbsDataManager.STATE_LOAD == mDataManager.getState() || AbsDataManager.STATE_REFRESH == mDataManager.getState();
    }

    public boolean isLoadMore() {
        return AbsDataManager.STATE_LOAD_MORE == mDataManager.getState();
    }

    /**
     * 设置当列表滚动到最顶端时是否允许下拉刷新
     * 
     * @param isCanPullDown
     */
    public void setCanPullDown(boolean isCanPullDown) {
        mPullToRefreshLayout.setCanPullDown(isCanPullDown);
    }

    /**
     * 设置当列表滚动到最底端时是否允许上拉加载
     * 
     * @param isCanPullUp
     */
    public void setCanPullUp(boolean isCanPullUp) {
        mPullToRefreshLayout.setCanPullUp(isCanPullUp);
    }

    /**
     * Called by the layout after a pull-down. If the manager does not start a refresh, the header
     * is finished at once with FAIL.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if(!mDataManager.startRefreshData()){
            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }
    
    /**
     * Same pattern for pull-up: a refused load-more finishes the footer immediately with FAIL.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if(!mDataManager.startLoadMoreData()){
            mPullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.FAIL);
        }
    }

    
    
}
