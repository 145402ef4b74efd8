/*
 * Loads a user list from a given endpoint with an uncached GET, parses it as NormalUserListBean
 * and shows it through the adapter created in initAdapter. Item clicks open the person page,
 * follow change events update the matching row's follow flag, and login changes redraw every row.
 * Click and event handling both use mUserListAdapter, so initAdapter must have run first.
 */
package com.fenbezo.icos.ui.discover.userlist;

import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.bean.NormalUserBean;
import com.fenbezo.icos.bean.NormalUserListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;

import java.util.HashMap;
import java.util.List;

public class NormalUserListViewHelper  extends AbsListViewHelper<NormalUserListBean> {
	
	protected final String mUrl;
	protected final HashMap<String, String> mParams;

	/**
	 * Set in initAdapter from getUserBeanAcgnAdapter.
	 */
	protected AcgnAdapter<? extends NormalUserBean> mUserListAdapter;
	
	/**
	 * This constructor starts with an empty map; the other stores the caller's map as given, which
	 * may be null.
	 */
	public NormalUserListViewHelper(BaseActivity activity, String url) {
		super(activity);
		mUrl = url;
		mParams = new HashMap<String, String>(); 
	}
	
	public NormalUserListViewHelper(BaseActivity activity, String url,	HashMap<String, String> params) {
		super(activity);
		mUrl = url;
		mParams = params;
	}
	
	@Override
	protected Class getJsonDataBeanClazz() {
		return NormalUserListBean.class;
	}
	
	@Override
	protected ApiRequest onCreateApiRequest() {
		ApiRequest apiRequest = new ApiRequest(mUrl);
		apiRequest.addParams(getParams());
		apiRequest.setRequestMethod(ApiRequest.METHOD_GET);
		apiRequest.setRequestMode(ApiRequest.MODE_NO_CACHE);
		return apiRequest;
	}
	
	/**
	 * Hook for subclasses that build parameters; by default it returns the constructor's map.
	 */
	protected HashMap<String, String> getParams() {
		return mParams;
	}
	

	@Override
	protected AcgnAdapter initAdapter() {
		mUserListAdapter = getUserBeanAcgnAdapter();
		return mUserListAdapter;
	}

	
	/**
	 * Subclasses override this to use another bean type and row holder.
	 */
	protected AcgnAdapter<? extends NormalUserBean> getUserBeanAcgnAdapter(){
		AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity,mAbsListView);
		return new AcgnAdapter<NormalUserBean>(NormalUserListItemViewHodler.class, iconsManager);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		ActivityUtils.gotoPersonPage(mActivity, mUserListAdapter.getItem(position).userId);
	}
	
	@Override
	public void onEvent(AcgnEvent event) {
		// follow state change; data is {follow, userId}
		if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)){
			// The casts throw if the payload is not an array with a Boolean and a String in that
			// order.
			Object[] data = (Object[]) event.getData();
			String userId = (String) data[1];
			boolean follow = (Boolean) data[0];
			updateItemData(userId, follow);
		}
		if (event.isEvent(AcgnEvent.EVENT_LOGIN_CHANGE)){
			// A full redraw re-runs each row's check against the new logged-in user id.
			mUserListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Linear scan that stops at the first match, so only the first row with a repeated userId
	 * changes; only follow is updated, not followed, and a null list is skipped.
	 */
	public void updateItemData(String userId, boolean follow){
		List<? extends NormalUserBean> list = mUserListAdapter.getAllData();
		if (list != null){
			for (NormalUserBean itemBean : list) {
				if (itemBean.userId.equals(userId)){
					itemBean.follow = follow;
					mUserListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
}
