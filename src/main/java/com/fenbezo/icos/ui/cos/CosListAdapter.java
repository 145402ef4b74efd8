/*
 * Adapter for cos post rows. It creates a CosListItemViewHolder for each row and gives each new
 * holder the statistics source tag. It also serves as the icons manager's provider of each row's
 * image URLs.
 */
package com.fenbezo.icos.ui.cos;

import com.fenbezo.icos.bean.CosListItemBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.imgload.IconsManager;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.List;

public class CosListAdapter extends AcgnAdapter<CosListItemBean> implements IconsManager.IconInfoProvider {

    private String mFrom;

    public CosListAdapter(AcgnIconsManager iconsManager, String from) {
        super(CosListItemViewHolder.class, iconsManager);
        mFrom = from;
        // Registering in the constructor means the icons manager can ask for URLs as soon as the
        // adapter exists.
        iconsManager.setIconInfoProvider(this);
    }

    @Override
    protected void onCreateViewHolder(AbsItemViewHolder viewHolder) {
        super.onCreateViewHolder(viewHolder);
        ((CosListItemViewHolder)viewHolder).setStatisFrom(mFrom);
    }

    @Override
    public List<String> getItemUrls(int position) {
        CosListItemBean bean = getItem(position);
        // The list holds the cover image URL first and the user icon second. A missing item yields
        // null.
        return bean == null ? null : StringUtils.createStrList(bean.imgUrl,bean.userIcon);
    }



}
