/*
 * Supplies a pull-to-refresh grid of hot posts whose server list depends on the view type given at
 * construction. onCreateContentView inflates the grid, builds the adapter and links both into the
 * inherited mAdapter and mAbsListView fields. onCreateApiRequest builds the list request from
 * mViewType, and responses are parsed as HotCosListBean. Each cell is bound by HotCosViewHolder.
 */
package com.fenbezo.icos.ui.discover.coslist;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HotCosListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableGridView;

public class HotCosGridHelper extends AbsListViewHelper<HotCosListBean> {

    /**
     * 热门coser对应的id
     */
    public static final String HOT_COS = "1";

    /**
     * 最佳场景写真对应的id
     */
    public static final String BEST_SCENE_PHOTOS = "2";
    /**
     * View type string such as "discoverHotCos" or "discoverHotBest", fixed for the helper's
     * lifetime.
     */
    private String mViewType;


    public HotCosGridHelper(BaseActivity context, String viewType) {
        super(context);
        mViewType = viewType;
    }

    @Override
    public View onCreateContentView() {
        PullableGridView gridView = (PullableGridView) ViewUtils.getInflater().inflate(
                R.layout.hot_cos_grid, null);
        gridView.setOnItemClickListener(this);
        // The adapter must exist before setAdapter, and setListView then hands it the same grid
        // instance.
        mAdapter = initAdapter();
        gridView.setAdapter(mAdapter);
        mAbsListView = gridView;
        mAdapter.setListView(mAbsListView);
        return gridView;
    }

    @Override
    protected Class<HotCosListBean> getJsonDataBeanClazz() {
        return HotCosListBean.class;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest request = null;
        // Both view types call the same endpoint and differ only in the listId param:
        // "discoverHotCos" sends "1" and "discoverHotBest" sends "2".
        if ("discoverHotCos".equals(mViewType)) {
            request = new ApiRequest("/Api/Post/HotList");
            request.addParam("listId",HotCosGridHelper.HOT_COS);
        }else if ("discoverHotBest".equals(mViewType)) {
            request = new ApiRequest("/Api/Post/HotList");
            request.addParam("listId", HotCosGridHelper.BEST_SCENE_PHOTOS);
        }
        request.setRequestMethod(101);
        return request;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity);
        return new AcgnAdapter<>(HotCosViewHolder.class, iconsManager);
    }
}
