/*
 * Holds the rows of the activity detail list, drawn with ActivityDetailItemViewHolder. The adapter
 * also registers itself with the icon manager, so the manager can ask it which image URLs each
 * position needs.
 */
package com.fenbezo.icos.ui.discover.activity;

import com.fenbezo.icos.bean.ActivityDetailItemBean;
import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.imgload.IconsManager;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.List;

public class ActivityDetailListAdapter extends AcgnAdapter<ActivityDetailItemBean> implements IconsManager.IconInfoProvider {

    public ActivityDetailListAdapter(AcgnIconsManager iconsManager) {
        super(ActivityDetailItemViewHolder.class, iconsManager);
        iconsManager.setIconInfoProvider(this);
    }

    @Override
    public List<String> getItemUrls(int position) {
        // Assigning to CosListItemBean means ActivityDetailItemBean extends it. Each position
        // yields its post image and user icon URLs, or null when there is no item.
        CosListItemBean bean = getItem(position);
        return bean == null ? null : StringUtils.createStrList(bean.imgUrl, bean.userIcon);
    }

}
