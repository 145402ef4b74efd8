/*
 * Loads, from the URL given at construction, a grid of posts for one works, shown as images by
 * WorksPostViewHolder. It keeps the superclass's request cache mode, and shows an image prompt
 * when the list comes back empty.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.BesePostBean;
import com.fenbezo.icos.bean.WorksPostListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableGridView;

public class WorksPostViewHelper extends AbsListViewHelper<WorksPostListBean> {
    private String mUrl;
    private AcgnIconsManager mIconsManager;

    public WorksPostViewHelper(BaseActivity activity, String url) {
        super(activity);
        mUrl = url;
        // The prompt is not centred, since the grid sits inside a tab below the detail header.
        mPromptLayoutHelper.setIsCenter(false);
    }

    @Override
    public View onCreateContentView() {
        PullableGridView gridView = (PullableGridView) ViewUtils.getInflater().inflate(R.layout.works_grid_view, null);
        gridView.setOnItemClickListener(this);
        mAdapter = initAdapter();
        gridView.setAdapter(mAdapter);
        mAbsListView = gridView;
        return gridView;
    }

    @Override
    protected Class<WorksPostListBean> getJsonDataBeanClazz() {
        return WorksPostListBean.class;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest request = new ApiRequest(mUrl);
        request.setRequestMethod(ApiRequest.METHOD_POST);
        return request;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        mIconsManager = new AcgnIconsManager(mActivity, mAbsListView);
        return new AcgnAdapter<BesePostBean>(WorksPostViewHolder.class, mIconsManager);
    }

    @Override
    public boolean isReadyForPullDown() {
        return false;
    }

    @Override
    protected void onEmptyData() {
        mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_nothing);
    }
}
