/*
 * Shows one activity's posts in a pull-to-refresh list, with a banner header above the rows.
 * onCreate builds the views and a pull-to-refresh helper, then starts the first load. The helper
 * asks createRefreshApiTask for a fresh task on each load, and that task requests the activity
 * named by the "activityId" intent extra. mResponseListener then either appends a page or, on a
 * full load, fills the title, the header and the list. A vote-success event starts a refresh, and
 * taps on the header or on a row open a post detail.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.ActivityDetailItemBean;
import com.fenbezo.icos.bean.ActivityDetailItemListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableListView;

/**
 * 活动详情页
 */
public class ActivityDetailListActivity extends BaseActivity {
    private View mHeaderView;
    private PromptLayoutHelper mPromptLayoutHelper;
    private AbsPullToRefreshHelper mPullToRefreshLayoutHelper;
    private PullableListView mListView;
    private AcgnIconsManager mIconsManager;
    private ActivityDetailListAdapter mAdapter;
    private TextView mTitle;
    private ActivityDetailItemListBean mDataBean;
    private ImageView mBannerImage;

    /**
     * List positions count header views first, so the header count is subtracted to get the
     * adapter index. With one header, position 3 maps to item 2. A tap on the header gives a
     * negative index and is skipped here, because the header has its own click listener.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int realPos = position - mListView.getHeaderViewsCount();
            if (realPos >= 0) {
                ActivityDetailItemBean itemBean = mAdapter.getItem(realPos);
                ActivityUtils.gotoPostDetail(ActivityDetailListActivity.this, itemBean.id, "");
            }
        }

    };

    /**
     * Shared by every task built in createRefreshApiTask. Only error code 0 counts as success, and
     * the flag is handed back to the task framework. mDataBean always holds the latest response.
     */
    private ApiTask.IApiResponseListener<ActivityDetailItemListBean> mResponseListener = new ApiTask.IApiResponseListener<ActivityDetailItemListBean>() {
        @Override
        public boolean onResult(Response<ActivityDetailItemListBean> result) {
            boolean success = false;
            if (result.getErrorCode() == 0) {
                success = true;
                mDataBean = result.getData();
                // A load-more page only appends rows. The title and header are set only on a full
                // load, so paging never resets them.
                if (mPullToRefreshLayoutHelper.isLoadMore()) {
                    mAdapter.addData(mDataBean.list);
                } else {
                    // Replaces the placeholder title set in initView with the server's title.
                    mTitle.setText(mDataBean.title);
                    updateHeaderView(mDataBean);
                    mAdapter.setData(mDataBean.list);
                }
            }
            return success;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_activity);
        initView();
        registerEvents();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.activity_detail);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        // The helper calls onCreateApiTask whenever it loads, so each start, refresh or load-more
        // gets a new task. This helper must exist before any response arrives, because the
        // listener asks it isLoadMore.
        mPullToRefreshLayoutHelper = new AbsPullToRefreshHelper(this, refreshLayout) {
            @Override
            public ApiTask onCreateApiTask() {
                return createRefreshApiTask();
            }
        };
        mPromptLayoutHelper = mPullToRefreshLayoutHelper.getPromptLayoutHelper();
        mListView = (PullableListView) findViewById(R.id.list);
        mIconsManager = new AcgnIconsManager(this, mListView);
        mAdapter = new ActivityDetailListAdapter(mIconsManager);
        // The header is added before setAdapter, which older ListView versions require. It is also
        // why item clicks subtract getHeaderViewsCount.
        mListView.addHeaderView(createHeaderView());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Called last, so the adapter, list and listener are ready before the first response is
        // handled.
        mPullToRefreshLayoutHelper.startLoad();
    }

    private void registerEvents() {
        // Subscribes to vote-success events, which arrive in onEvent below.
        registerEvent(AcgnEvent.EVENT_VOTE_SUCCESS);
    }

    @Override
    public void onEvent(AcgnEvent event) {
        // EVENT_VOTE_SUCCESS carries a post id as a String, and the cast relies on that.
        if (event.isEvent(AcgnEvent.EVENT_VOTE_SUCCESS)) {
            // The post id is passed on, but updateVoteState reloads the whole list rather than a
            // single row.
            updateVoteState((String) event.getData());
        }
    }

    /**
     * 收到点赞事件后重新加载列表
     */
    private void updateVoteState(String postId) {
        mPullToRefreshLayoutHelper.startRefresh();
    }

    /**
     * The header stays hidden until the first successful full load calls updateHeaderView.
     */
    private View createHeaderView() {
        mHeaderView = ViewUtils.getInflater().inflate(R.layout.activity_detail_header, null);
        mBannerImage = (ImageView) mHeaderView.findViewById(R.id.banner);
        mHeaderView.setVisibility(View.GONE);

        return mHeaderView;
    }

    /**
     * A null bean leaves the header as it was. The bean is stored as the view's tag, so the click
     * handler reads the bean from the latest load. A fresh listener is attached on every full
     * load.
     */
    private void updateHeaderView(ActivityDetailItemListBean dataBean) {
        if (dataBean != null) {
            AcgnIconsManager.setBitmapNoCache(dataBean.imgUrl, mBannerImage, R.drawable.default_post_img);
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderView.setTag(dataBean);
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDetailItemListBean dataBean = (ActivityDetailItemListBean) v.getTag();
                    // A header whose bean has an empty postId ignores taps.
                    if (!TextUtils.isEmpty(dataBean.postId)) {
                        ActivityUtils.gotoPostDetail(ActivityDetailListActivity.this, dataBean.postId, "");
                    }

                }
            });

        }

    }

    /**
     * Reads the activity id on every load, so refreshes always target the activity the screen was
     * opened with.
     */
    private ApiTask createRefreshApiTask() {
        /* 启动刷新 */
        String activityId = getIntent().getStringExtra("activityId");
        ActivityDetailApiTask task = new ActivityDetailApiTask();
        task.registerListener(mResponseListener);
        ApiRequest request = onCreateApiRequest(activityId);
        task.pushRequest(request);
        return task;
    }

    /**
     * Builds the detail request, which carries only the activityId parameter.
     */
    private ApiRequest onCreateApiRequest(String activityId) {
        ApiRequest request = new ApiRequest("/Api/Activity/activityDetail");
        request.addParam("activityId", activityId);
        return request;
    }

}
