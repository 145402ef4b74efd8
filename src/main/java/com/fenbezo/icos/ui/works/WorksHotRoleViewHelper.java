/*
 * Loads and shows, in a grid, the hot roles of a works from the URL given at construction. Each
 * row is drawn by WorksHotRoleViewHolder. When a wish-play result event arrives, the matching
 * row's bean is updated in place and the adapter is told to redraw, so the list is not reloaded.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.WishPlayResultBean;
import com.fenbezo.icos.bean.WorksHotRoleBean;
import com.fenbezo.icos.bean.WorksHotRoleListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableGridView;

import java.util.List;

public class WorksHotRoleViewHelper extends AbsListViewHelper<WorksHotRoleListBean> {
    private String mUrl;
    private AcgnIconsManager mIconsManager;

    public WorksHotRoleViewHelper(BaseActivity activity, String url) {
        super(activity);
        mUrl = url;
        // The empty and error prompt is not centred, since this grid sits under the detail header
        // inside a tab.
        mPromptLayoutHelper.setIsCenter(false);
    }

    @Override
    protected Class<WorksHotRoleListBean> getJsonDataBeanClazz() {
        return WorksHotRoleListBean.class;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        // Each load is an uncached POST to the tab URL, which already carries the works id.
        ApiRequest request = new ApiRequest(mUrl);
        request.setRequestMode(ApiRequest.MODE_NO_CACHE);
        request.setRequestMethod(ApiRequest.METHOD_POST);
        return request;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        mIconsManager = new AcgnIconsManager(mActivity, mAbsListView);
        return new AcgnAdapter<WorksHotRoleBean>(WorksHotRoleViewHolder.class, mIconsManager);
    }

    @Override
    public boolean isReadyForPullDown() {
        return false;
    }

    @Override
    public void onEvent(AcgnEvent event) {

        if (event.isEvent(AcgnEvent.EVENT_WISH_PLAY_CHANGE)) {
            WishPlayResultBean result = (WishPlayResultBean) event.getData();
            WorksHotRoleBean itemData = getBeanByRoleId(result.roleId);
            if(itemData != null){
                itemData.wishedCount = result.total;
                itemData.isWished = true;
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Linear search over the adapter's data; returns the first bean with an equal role id, or null
     * when there is no adapter or no match.
     */
    private WorksHotRoleBean getBeanByRoleId(String roleId){
        if(mAdapter != null){
            List<WorksHotRoleBean> allData = (List<WorksHotRoleBean>) mAdapter.getAllData();
            for (WorksHotRoleBean bean:allData) {
               if(roleId.equals(bean.roleId)){
                   return bean;
               }
            }
        }
        return null;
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
}
