/*
 * Drop-down list of search suggestions that shows user and works entries through one multi-type
 * adapter. Tapping an entry opens the profile page or the works detail page. set must run before
 * updateList, since set creates the adapter and the icon loader.
 */
package com.fenbezo.icos.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbezo.icos.bean.AssociateUserInfoBean;
import com.fenbezo.icos.bean.AssociateWorksInfoBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.IViewHolderImgLoader;

import java.util.List;

public class AssociateListView extends ListView {

    /**
     * One view type each for user rows and works rows.
     */
    public static final int VIEW_TYPE_COUNT = 2;

    private AcgnMultItemAdapter mAssociateAdapter;

    private IViewHolderImgLoader mIconsManager;

    private SearchActivity mActivity;

    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AcgnMultItemAdapter.IMultItemData itemData = (AcgnMultItemAdapter.IMultItemData) mAssociateAdapter
                    .getItem(position);
            // Items of any other type are ignored on tap.
            if (itemData instanceof AssociateUserInfoBean) {
                ActivityUtils.gotoPersonPage(mActivity, ((AssociateUserInfoBean) itemData).userId);
            } else if (itemData instanceof AssociateWorksInfoBean) {
                ActivityUtils.goToWorksDetailActivity(mActivity,
                        ((AssociateWorksInfoBean) itemData).worksId);
            }
        }
    };

    public AssociateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void set(SearchActivity activity) {
        mActivity = activity;
        mIconsManager = new AcgnIconsManager(activity);
        mAssociateAdapter = new AcgnMultItemAdapter(VIEW_TYPE_COUNT, mIconsManager);
        setAdapter(mAssociateAdapter);
        setOnItemClickListener(mOnItemClickListener);
    }

    public void updateList(List<AcgnMultItemAdapter.IMultItemData> dataList) {
        // Null clears the list; any non-null list, even an empty one, replaces the data.
        if (dataList == null) {
            mAssociateAdapter.clearData();
        } else {
            mAssociateAdapter.setData(dataList);
        }
    }

}
