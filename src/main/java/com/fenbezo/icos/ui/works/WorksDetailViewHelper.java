/*
 * Drives the works detail screen: a header over a two-tab pager, inside a ScrollableLayout with
 * pull-to-refresh. The detail request fills the header through onDataResult. Pull-to-refresh
 * reloads both the header data and the pager tabs. The layout may only scroll the header away or
 * hand control to pull-down when the current tab's list allows it. Subscription-change events go
 * to the header, and every other event goes to the pager.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.WorksDetailInfoBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.TabInfo;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.ScrollableLayout;

public class WorksDetailViewHelper extends AbsLoadViewHelper<WorksDetailInfoBean> {
    private WorksDetailHeaderView mHeaderView;

    private ScrollableLayout mScrollableLayout;

    private ScrollableViewPagerHelper mViewPagerHelper;

    public WorksDetailViewHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateContentView() {
        View rootView = ViewUtils.getInflater().inflate(R.layout.works_detail_content_view, null);
        initScrollableLayout(rootView);
        setupViewPager(rootView);
        return rootView;
    }

    @Override
    protected AbsPullToRefreshHelper onCreatePullToRefreshHelper() {
        // A manual refresh reissues the detail request through the superclass and also refreshes
        // the pager's tabs.
        return new AbsPullToRefreshHelper(mActivity, mPullContentView, this) {
            @Override
            public ApiTask onCreateApiTask() {
                return createApiTask();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                mViewPagerHelper.refreshOnForeground();
            }
        };
    }

    /**
     * Builds an uncached POST for the detail of the works whose id comes from the hosting
     * activity, so the activity must be a WorksDetailActivity or the cast fails. Registering this
     * helper as the listener routes the parsed bean to onDataResult.
     */
    private BaseApiTask createApiTask() {
        SingleRequestTask checkWorksInfoTask = new SingleRequestTask(WorksDetailInfoBean.class);

        ApiRequest request = new ApiRequest("/Api/Works/worksDetail");
        request.addParam("worksId", ((WorksDetailActivity) mActivity).getWorksId());
        request.setRequestMode(ApiRequest.MODE_NO_CACHE);
        request.setRequestMethod(ApiRequest.METHOD_POST);

        checkWorksInfoTask.registerListener(this);
        checkWorksInfoTask.pushRequest(request);

        return checkWorksInfoTask;
    }

    @Override
    public void onDataResult(WorksDetailInfoBean result) {
        mHeaderView.updateUI(result);
    }

    @Override
    protected boolean onError(int errorCode) {
        boolean isHandled = false;

        // 20102: the works no longer exists
        if (20102 == errorCode) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_WORKS_NOT_FOUNT);
            isHandled = true;
        } else {
            isHandled = super.onError(errorCode);
        }
        return isHandled;
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void refreshOnForeground() {
        super.refreshOnForeground();
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        return createApiTask();
    }

    @Override
    public boolean isReadyForPullDown() {
        return mPullContentView.getScrollY() == 0 && !viewPagerCanScrollingDown();
    }

    private boolean viewPagerCanScrollingDown() {
        return mViewPagerHelper.canScrollVertically(-1);
    }

    private void initScrollableLayout(View rootView) {
        mHeaderView = (WorksDetailHeaderView) rootView.findViewById(R.id.header_layout);
        mScrollableLayout = (ScrollableLayout) rootView.findViewById(R.id.scrollable_layout);

        // The header can be scrolled away completely
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mScrollableLayout.setMaxScrollY(mHeaderView.getHeight());
                    }
                });

        // The scrollable layout asks the pager's current list whether it can still scroll, so the
        // list scrolls first before the outer layout moves.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return mViewPagerHelper.canScrollVertically(direction);
            }
        });
    }

    /**
     * The pager helper is created and brought to the foreground while the content view is built,
     * so its tabs start loading at once.
     */
    private void setupViewPager(View rootView) {
        ArrayList<TabInfo> subTabList = addTabData();
        View viewPagerView = rootView.findViewById(R.id.tabhost);
        mViewPagerHelper = new ScrollableViewPagerHelper(mActivity, viewPagerView, subTabList);
        mViewPagerHelper.onForeground();
    }

    /**
     * Two tabs, posts and hot roles, each with a title, a key and a request path that carries the
     * works id as a query parameter.
     */
    private ArrayList<TabInfo> addTabData() {
        ArrayList<TabInfo> subTabList = new ArrayList<TabInfo>();

        subTabList.add(new TabInfo(mActivity.getString(R.string.cos), "worksDetailCosList",
                "/Api/Post/worksPostList?worksId=" + ((WorksDetailActivity) mActivity).getWorksId()));
        subTabList.add(new TabInfo(mActivity.getString(R.string.hot_role), "worksDetailHotRoles",
                "/Api/Works/hotRoles?worksId=" + ((WorksDetailActivity) mActivity).getWorksId()));

        return subTabList;
    }

    @Override
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)) {
            mHeaderView.onEvent(event);
        } else {
            mViewPagerHelper.onEvent(event);
        }
    }
}
