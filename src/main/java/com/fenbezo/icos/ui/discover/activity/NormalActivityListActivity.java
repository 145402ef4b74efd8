/*
 * Lists every activity in a pull-to-refresh list, titled "more activity". The pull-to-refresh
 * helper asks createRefreshApiTask for a new task on each load. That task fetches the full
 * activity list and hands it to mResponseListener, which replaces or appends the adapter data.
 * Tapping a row opens the detail list for that activity's id.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.NormalActivityItemBean;
import com.fenbezo.icos.bean.NormalActivityListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableListView;

public class NormalActivityListActivity extends BaseActivity {
    private PromptLayoutHelper mPromptLayoutHelper;
    private AbsPullToRefreshHelper mPullToRefreshLayoutHelper;
    private PullableListView mListView;
    private AcgnIconsManager mIconsManager;
    private AcgnAdapter<NormalActivityItemBean> mAdapter;
    private NormalActivityListBean mDataBean;
    private TextView mTitle;
    
    /**
     * No header view is added to this list, so the click position is used directly as the adapter
     * index.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NormalActivityItemBean itemBean = mAdapter.getItem(position);
            ActivityUtils.goToActivityDetailListActivity(NormalActivityListActivity.this, itemBean.id);
        }

    };

    /**
     * Only error code 0 counts as success, and the returned flag goes back to the task framework.
     * A load-more response appends its list, and any other response replaces the adapter's data.
     * mDataBean keeps the latest response.
     */
    private ApiTask.IApiResponseListener<NormalActivityListBean> mResponseListener = new ApiTask.IApiResponseListener<NormalActivityListBean>() {
        @Override
        public boolean onResult(Response<NormalActivityListBean> result) {
            boolean success = false;
            if (result.getErrorCode() == 0) {
                success = true;
                mDataBean = result.getData();
                if (mPullToRefreshLayoutHelper.isLoadMore()) {
                    mAdapter.addData(mDataBean.list);
                } else {
                    mAdapter.setData(mDataBean.list);
                }
            }
            return success;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_activity_list_activity);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.more_activity);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        // onCreateApiTask is invoked by the helper on each load, so every start, refresh or
        // load-more builds a new task.
        mPullToRefreshLayoutHelper = new AbsPullToRefreshHelper(this, refreshLayout) {
            @Override
            public ApiTask onCreateApiTask() {
                return createRefreshApiTask();
            }
        };
        mPromptLayoutHelper = mPullToRefreshLayoutHelper.getPromptLayoutHelper();
        mListView = (PullableListView) findViewById(R.id.list);
        mIconsManager = new AcgnIconsManager(this, mListView);
        // A plain AcgnAdapter is enough here, because each row's layout and binding live in
        // NormalActivityItemViewHolder.
        mAdapter = new AcgnAdapter<NormalActivityItemBean>(NormalActivityItemViewHolder.class, mIconsManager);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        // Called after the adapter and click listener are set, so the first response has somewhere
        // to go.
        mPullToRefreshLayoutHelper.startLoad();
    }

    private ApiTask createRefreshApiTask() {
        // The task is given the bean class so it can parse the response into
        // NormalActivityListBean. The request carries no parameters, so every load asks the server
        // for the same list.
        SingleRequestTask task = new SingleRequestTask(NormalActivityListBean.class);
        task.registerListener(mResponseListener);
        ApiRequest request = new ApiRequest("/Api/Activity/getAllList");
        task.pushRequest(request);
        return task;
    }
}
