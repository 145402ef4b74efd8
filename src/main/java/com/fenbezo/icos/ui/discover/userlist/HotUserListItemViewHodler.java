/*
 * Row for a hot user that reuses the normal user row and only overrides the description, which
 * names up to two subscribed works.
 */
package com.fenbezo.icos.ui.discover.userlist;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HotUserBean;
import com.fenbezo.icos.framework.utils.ViewUtils;

public class HotUserListItemViewHodler extends NormalUserListItemViewHodler<HotUserBean>{
	
	@Override
	protected void setDescription() {
		if (mItemData.subscribedList != null && mItemData.subscribedList.size() > 0){
			// One entry uses the single-work string; two or more use the first two only, so [A, B,
			// C] shows A and B.
			if (mItemData.subscribedList.size() == 1){
				String str = ViewUtils.getResources().getString(R.string.rss_work_one);
				mDescription.setText(String.format(str, mItemData.subscribedList.get(0)));
			}else{
				String str = ViewUtils.getResources().getString(R.string.rss_work_more);
				mDescription.setText(String.format(str, mItemData.subscribedList.get(0),mItemData.subscribedList.get(1)));
			}
		}else {
			// Reached when the list is null or empty.
			mDescription.setText(R.string.no_rss_work);
		}
	}
	
}
