/*
 * List adapter for fan/follow rows that renders each bean through FansAttentionListItemViewHodler
 * and lets a follow change update one row in place.
 */
package com.fenbezo.icos.ui.mine.attention;

import com.fenbezo.icos.bean.FansAttentionListItemBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.List;

@SuppressWarnings("rawtypes")
public class FansAttentionAdapter extends AcgnAdapter<FansAttentionListItemBean>{
    
    public FansAttentionAdapter(AcgnIconsManager acgnIconsManager) {
        super(FansAttentionListItemViewHodler.class, acgnIconsManager);
    }
    
    @SuppressWarnings("unchecked")
    public void updateItemData(String userId, boolean follow) {
    	List<FansAttentionListItemBean> list = getAllData();
    	if (list != null) {
    		for (FansAttentionListItemBean itemBean : list) {
				if (itemBean.userId.equals(userId)) {
					itemBean.follow = follow;
					notifyDataSetChanged();
					return;
				}
			}
    	}
    }
}
