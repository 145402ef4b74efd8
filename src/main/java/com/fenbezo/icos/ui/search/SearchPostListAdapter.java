/*
 * List adapter for post search results. SearchPostListItemViewHolder builds the rows, and the
 * adapter registers itself with the icon manager it receives so the manager can ask which images
 * each row needs.
 */
package com.fenbezo.icos.ui.search;

import com.fenbezo.icos.bean.SearchPostListItemBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.imgload.IconsManager;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.List;

public class SearchPostListAdapter extends AcgnAdapter<SearchPostListItemBean> implements
        IconsManager.IconInfoProvider {

    public SearchPostListAdapter(AcgnIconsManager iconsManager) {
        super(SearchPostListItemViewHolder.class, iconsManager);
        iconsManager.setIconInfoProvider(this);

    }

    @Override
    protected void onCreateViewHolder(AbsItemViewHolder itemViewHolder) {
        super.onCreateViewHolder(itemViewHolder);
    }


    @Override
    public List<String> getItemUrls(int position) {
        SearchPostListItemBean bean = getItem(position);
        // Returns the cover image URL, then the author icon URL, for the row, or null when there
        // is no item at that position.
        return bean == null ? null : StringUtils.createStrList(bean.imgUrl,bean.userIcon);
    }
}
