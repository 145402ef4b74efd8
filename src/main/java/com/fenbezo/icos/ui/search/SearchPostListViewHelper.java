/*
 * Loads and lists post search results for the keyword held by the top SearchActivity.
 * onCreateApiTask builds a SingleRequestTask whose request goes to the given path,
 * "/Api/Search/post" by default, with the keyword parameter and caching turned off. onForeground
 * reloads only when the keyword differs from the last one loaded, and each reload clears the
 * adapter first. Item taps open the post detail; network errors show a no-network prompt whose tap
 * retries the load.
 */
package com.fenbezo.icos.ui.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.SearchPostListBean;
import com.fenbezo.icos.bean.SearchPostListItemBean;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;

import java.util.HashMap;

public class SearchPostListViewHelper extends AbsListViewHelper<SearchPostListBean> {
    private SearchPostListAdapter mSearchPostListAdapter;
    private AcgnIconsManager mIconsManager;
    /**
     * Keyword of the last reload started from onForeground; because it starts at "", an empty
     * keyword triggers nothing, while a first search for "cat" does.
     */
    private String mLastKeyword = "";
    /**
     * 接口路径
     */
    private String mUrl;

    public SearchPostListViewHelper(BaseActivity activity, String url) {
        super(activity);
        // Path used by onCreateApiRequest; the one-argument constructor passes the post search
        // path.
        mUrl = url;
    }

    public SearchPostListViewHelper(BaseActivity activity) {
        this(activity, "/Api/Search/post");
    }

    @Override
    protected Class<SearchPostListBean> getJsonDataBeanClazz() {
        return SearchPostListBean.class;
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        SingleRequestTask task = new SingleRequestTask(getJsonDataBeanClazz());
        // The helper itself receives the response, through the listener it registers here.
        task.registerListener(this);
        ApiRequest request = onCreateApiRequest();
        task.pushRequest(request);
        return task;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest apiRequest = new ApiRequest(mUrl);
        apiRequest.addParams(getParams());
        // Results are never served from cache, so each keyword is fetched fresh.
        apiRequest.setRequestMode(ApiRequest.MODE_NO_CACHE);
        return apiRequest;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        // The icon manager is tied to this helper's list view and handed to the adapter, which
        // registers as its URL provider.
        mIconsManager = new AcgnIconsManager(mActivity, mAbsListView);
        mSearchPostListAdapter = new SearchPostListAdapter(mIconsManager);
        return mSearchPostListAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        SearchPostListItemBean item = (SearchPostListItemBean) mAdapter.getItem(position);
        // The row's postId opens the detail page; getStatisFrom supplies an empty string as the
        // origin.
        ActivityUtils.gotoPostDetail(mActivity, item.postId, getStatisFrom());
    }

    private String getStatisFrom() {
        return "";
    }

    protected HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", getKeyword());
        return params;
    }

    private String getKeyword() {
        Activity activity = AcgnApp.getTopActivity();
        // Gives "" when the top activity is missing or is not a SearchActivity.
        return activity != null && (activity instanceof SearchActivity) ? ((SearchActivity) activity).getSearchKeyWord()
                : "";
    }

    @Override
    public void onForeground() {
        super.onForeground();
        String keyword = getKeyword();
        // For example, with mLastKeyword "cat", coming back with "cat" does nothing, while "dog"
        // records "dog" and reloads.
        if (keyword != null && !keyword.equals(mLastKeyword)) {
            mLastKeyword = getKeyword();
            refreshOnForeground();
        }
    }

    @Override
    public void refreshOnForeground() {
        // Old rows are cleared first so results for the previous keyword don't stay visible during
        // the new load.
        mAdapter.clearData();
        super.refreshOnForeground();
    }

    @Override
    protected boolean onError(int errorCode) {
        // Only network errors get the retry prompt; every error code still goes to super.onError
        // for the return value.
        if (ErrorCode.isNetWorkError(errorCode)) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_NET,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshOnForeground();
                        }
                    });
        }
        return super.onError(errorCode);
    }
}
