/*
 * User list variant that parses responses as HotUserListBean and renders rows with
 * HotUserListItemViewHodler; request building, clicks and events come from
 * NormalUserListViewHelper.
 */
package com.fenbezo.icos.ui.discover.userlist;

import com.fenbezo.icos.bean.HotUserBean;
import com.fenbezo.icos.bean.HotUserListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.HashMap;

public class HotUserListViewHelper extends NormalUserListViewHelper  {

	public HotUserListViewHelper(BaseActivity activity, String url, HashMap<String, String> params) {
		super(activity, url, params);
	}

	@Override
	protected Class getJsonDataBeanClazz() {
		return HotUserListBean.class;
	}
	
	@Override
	protected AcgnAdapter<HotUserBean> getUserBeanAcgnAdapter() {
		// The icon manager is bound to this helper's activity and list view; the adapter builds
		// row holders from the given class.
		AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity,mAbsListView);
		return new AcgnAdapter<HotUserBean>(HotUserListItemViewHodler.class, iconsManager);
		}

}
