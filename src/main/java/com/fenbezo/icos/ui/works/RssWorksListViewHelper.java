/*
 * List helper that loads RSS works with an uncached POST to a given URL with given parameters. It
 * parses replies into RssWorksListBean and shows them through a RssWorksListAdapter. Tapping a row
 * opens that work's detail screen, and RSS change events update the matching row's subscribed flag
 * in place.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.bean.RssWorksListBean;
import com.fenbezo.icos.bean.WorksItemInfoBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;

import java.util.HashMap;

/**
 * 通用的作品列表ViewHelper
 *
 */
public class RssWorksListViewHelper extends
		AbsListViewHelper<RssWorksListBean> {
	private AcgnIconsManager mIconsManager;
	private final HashMap<String, String> mParams;
	private final String mUrl;
	private RssWorksListAdapter mListAdapter;

	public RssWorksListViewHelper(BaseActivity activity,
			String url, HashMap<String, String> params) {
		super(activity);

		mUrl = url;
		mParams = params;
	}

	@Override
	protected Class<RssWorksListBean> getJsonDataBeanClazz() {
		return RssWorksListBean.class;
	}

	@Override
	protected ApiRequest onCreateApiRequest() {
		ApiRequest apiRequest = new ApiRequest(mUrl);
		// Parameters come from getParams, which subclasses may override; a null map from the
		// activities is passed straight to addParams.
		apiRequest.addParams(getParams());
		apiRequest.setRequestMethod(ApiRequest.METHOD_POST);
		apiRequest
				.setRequestMode(ApiRequest.MODE_NO_CACHE);
		return apiRequest;
	}

	protected HashMap<String, String> getParams() {
		return mParams;
	}

	@Override
	protected AcgnAdapter initAdapter() {
		// Built with mAbsListView, so that view must exist when the base calls initAdapter.
		mIconsManager = new AcgnIconsManager(mActivity, mAbsListView);
		mListAdapter = new RssWorksListAdapter(mIconsManager);
		return mListAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as the index into this adapter, which holds only
		// WorksItemInfoBean rows.
		WorksItemInfoBean data = (WorksItemInfoBean) mListAdapter
				.getItem(position);
		ActivityUtils
				.goToWorksDetailActivity(mActivity, data.worksId);
	}
	
	@Override
	public void onEvent(AcgnEvent event) {
		if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)) {
			// Payload layout matches RssWorksManager.notifyRssChanged: index 0 is the Boolean
			// subscribed flag and index 1 is the worksId.
			Object[] data = (Object[]) event.getData();
			String worksId = (String) data[1];
			boolean isSubscribed = (Boolean) data[0];
			mListAdapter.updateItemRss(worksId, isSubscribed);
		}
	}
}
