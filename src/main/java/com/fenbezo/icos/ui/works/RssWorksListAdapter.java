/*
 * Adapter for RSS work rows; RssWorksItemViewHolder binds each row from a WorksItemInfoBean. The
 * holder fills in the icon, name, tags and counts, and hands the subscribe button's look and
 * clicks to RssWorksManager. updateItemRss changes a row's subscribed flag in place and redraws,
 * so event handlers can sync rows without reloading.
 */
package com.fenbezo.icos.ui.works;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.WorksItemInfoBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的作品列表Adapter
 *
 */
public class RssWorksListAdapter extends AcgnAdapter<WorksItemInfoBean> {
    public RssWorksListAdapter(AcgnIconsManager iconsManager) {
        super(RssWorksItemViewHolder.class, iconsManager);
    }

    public static class RssWorksItemViewHolder extends AbsItemViewHolder<WorksItemInfoBean> {
        private ImageView mWorksIcon;
        private TextView mWorksname;
        private TextView mWorksTag;
        private TextView mWorksRssTotal;
        private TextView mWorksCosTotal;
        private Button mRssStateBtn;

        @Override
        protected void onCreateView() {
            setConvertView(R.layout.rss_works_item);

            mWorksIcon = (ImageView) findViewById(R.id.works_icon);
            mWorksname = (TextView) findViewById(R.id.works_name);
            mWorksTag = (TextView) findViewById(R.id.works_tag);
            mWorksRssTotal = (TextView) findViewById(R.id.works_rss_total);
            mWorksCosTotal = (TextView) findViewById(R.id.works_cos_total);
            // Registered for clicks so onClick below receives taps on it; any other id falls to
            // the default branch.
            mRssStateBtn = (Button) findViewByIdSetOnClick(R.id.rss_state_btn);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.rss_state_btn:
                    // mItemData is the bean of the row bound most recently, so a recycled holder
                    // acts on its current item.
                    RssWorksManager.onRssBtnClick(mItemData, mRssStateBtn);
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onSetItemData() {
            setWorksIcon(mItemData.worksIcon);
            setWorksName(mItemData.worksName);
            setWorksTag(mItemData.tag);
            setWorksRssTotal(mItemData.rssTotal);
            setWorksPostTotal(mItemData.postTotal);

            // Set last. It reads both isSubscribed and the manager's in-progress list, so a row
            // rebound during a request shows the pending label and stays unclickable.
            setRssBtnState(mItemData);
        }

        private void setWorksIcon(String iconUrl) {
            loadImg(mWorksIcon, iconUrl, R.drawable.default_works_icon);
        }

        private void setWorksName(String worksName) {
            // The name is parsed as HTML, so markup in it renders instead of showing literally.
            mWorksname.setText(Html.fromHtml(worksName));
        }

        private void setWorksTag(ArrayList<String> tags) {
            // Tags go through StringUtils with "/" as the separator argument.
            mWorksTag.setText(StringUtils.compoundStringWithSeparate(tags, "/"));
        }

        private void setWorksRssTotal(int rssTotal) {
            mWorksRssTotal.setText(ViewUtils.getString(R.string.rss_num, rssTotal));
        }

        private void setWorksPostTotal(int cosTotal) {
            mWorksCosTotal.setText(ViewUtils
                    .getString(R.string.cos_num, cosTotal));
        }

        private void setRssBtnState(WorksItemInfoBean data) {
            RssWorksManager.setRssButtonStatus(data, mRssStateBtn);
        }
    }

    public void updateItemRss(String worksId, boolean isSubscribed) {
        List<WorksItemInfoBean> list = getAllData();
        // A null list from getAllData leaves everything unchanged.
        if (list != null) {
            for (WorksItemInfoBean itemBean : list) {
                // Stops at the first match, so if a work appears twice only its first row changes;
                // one notifyDataSetChanged redraws the list.
                if (itemBean.worksId.equals(worksId)) {
                    itemBean.isSubscribed = isSubscribed;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
