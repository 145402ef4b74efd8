/*
 * Binds a discover-page section for a running activity: its title, a "more" link, a "see detail"
 * button and a fixed row of post thumbnails. initView creates one ShowingItemHolder for each child
 * view of the items layout and tags each child with its index. setItemData sends list entries to
 * those holders by index, or hides the row when the list is empty. Clicks are routed by view id.
 * Any view with another id is treated as a thumbnail, and its tag is read back to open that post.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.ShowingActivityItemBean;
import com.fenbezo.icos.bean.ShowingActivityListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.discover.DiscoverViewHolder;
import com.fenbezo.icos.ui.discover.PositionedData;

import java.util.ArrayList;

public class ShowingActivityNormalViewHolder extends DiscoverViewHolder implements View.OnClickListener {

    private TextView mTitleView;
    private ShowingActivityListBean mDataBean;
    private View mMore;
    private View mViewDetailListBtn;
    
    /**
     * Holds one sub-holder per child of the items layout, in child order, so index i matches both
     * the child's tag and list entry i.
     */
    protected ArrayList<DiscoverViewHolder> mSubHolder = new ArrayList<DiscoverViewHolder>();
    private LinearLayout mItems;

    @Override
    public void initView(View convertView) {
        mTitleView = (TextView) convertView.findViewById(R.id.home_found_activity_label_title);
        mMore = convertView.findViewById(R.id.home_found_label_more);
        mMore.setOnClickListener(this);
        mViewDetailListBtn = convertView.findViewById(R.id.home_found_activity_see_detail);
        mViewDetailListBtn.setOnClickListener(this);
        initSubItem(convertView);
    }

    /**
     * The number of thumbnails comes from the layout's child count, not from the data. The index
     * stored as each child's tag is what onSubItemClick reads back.
     */
    private void initSubItem(View convertView) {
        mItems = (LinearLayout) convertView.findViewById(R.id.home_found_activity_items);
        int childCount = mItems.getChildCount();
        for (int i = 0; i < childCount; i++) {
            DiscoverViewHolder holder = new ShowingItemHolder();
            View subItem = mItems.getChildAt(i);
            subItem.setTag(i);
            subItem.setOnClickListener(this);
            holder.initView(subItem);
            mSubHolder.add(holder);
        }
    }

    @Override
    public void setItemData(Object data) {
        mDataBean = (ShowingActivityListBean) data;
        mTitleView.setText(mDataBean.title);
        // The list must not be null, because isEmpty is called on it directly.
        if (mDataBean.list.isEmpty()) {
            showEmptyHint();
        } else {
            setSubItemData();
        }
    }

    /**
     * Only the thumbnail row is hidden. The title and buttons stay visible.
     */
    private void showEmptyHint() {
        mItems.setVisibility(View.GONE);
        
    }

    /**
     * Every holder is bound, including those with no data. With 3 holders and 2 items, holders 0
     * and 1 get items 0 and 1, and holder 2 gets null, which shows the default image with no
     * medal. The row is made visible again here in case an earlier empty list hid it.
     */
    private void setSubItemData() {
        int holderCount = mSubHolder.size();
        int dataCount = mDataBean.list.size();
        mItems.setVisibility(View.VISIBLE);
        for (int i = 0; i < holderCount; i++) {
            DiscoverViewHolder subHolder = mSubHolder.get(i);
            Object o = i < dataCount ? mDataBean.list.get(i) : null;
            subHolder.setItemData(new PositionedData(i, o));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_found_label_more:
                ActivityUtils.goToNormalActivityListActivity(AcgnApp.getTopActivity());
                break;
                
            case R.id.home_found_activity_see_detail:
                // Opens the detail list for this section's activityId, which is the screen that
                // reads the "activityId" extra.
                ActivityUtils.goToActivityDetailListActivity(AcgnApp.getTopActivity(), mDataBean.activityId);
                break;

            default:
                // The thumbnail children have no case of their own, so they land here. Any other
                // view that carries this listener would need an Integer tag too.
                onSubItemClick(v);
                break;
        }
    }

    private void onSubItemClick(View v) {
        // A child with no data still takes clicks, so its index is checked against the list size.
        // With 2 items, a tap on child 2 does nothing.
        int position = (Integer) v.getTag();
        if (position < mDataBean.list.size()) {
            ShowingActivityItemBean itemBean = mDataBean.list.get(position);
            ActivityUtils.gotoPostDetail(AcgnApp.getTopActivity(), itemBean.postId, "");
        }
    }

    private class ShowingItemHolder extends DiscoverViewHolder {
        private static final int POSITION_ZERO = 0;
        private static final int POSITION_ONE = 1;
        private static final int POSITION_TWO = 2;

        private ImageView postCover;
        private ImageView rankImage;

        @Override
        public void initView(View subItemView) {
            postCover = (ImageView) subItemView.findViewById(R.id.home_found_item_image);
            rankImage = (ImageView) subItemView.findViewById(R.id.home_found_rank_icon);
        }

        @Override
        public void setItemData(Object data) {
            PositionedData positionedData = (PositionedData) data;
            // The medal is chosen from the slot index before the null check, and an empty slot
            // then hides it.
            rankImage.setImageResource(getRankRes(positionedData.getPosition()));
            ShowingActivityItemBean itemBean = (ShowingActivityItemBean) positionedData.getData();
            if (itemBean == null) {
                rankImage.setVisibility(View.GONE);
                postCover.setImageResource(R.drawable.default_post_img);
            } else {
                rankImage.setVisibility(View.VISIBLE);
                AcgnIconsManager.setBitmapNoCache(itemBean.imgUrl, postCover, R.drawable.default_post_img);
            }
        }

        /**
         * Slots 0, 1 and 2 map to gold, silver and bronze. Any other slot gets 0.
         */
        private int getRankRes(int position) {
            int res = 0;
            switch (position) {
                case POSITION_ZERO:
                    res = R.drawable.gold_medal;
                    break;
                case POSITION_ONE:
                    res = R.drawable.silver_medal;
                    break;
                case POSITION_TWO:
                    res = R.drawable.bronze_medal;
                    break;
            }
            return res;
        }
    }

}
