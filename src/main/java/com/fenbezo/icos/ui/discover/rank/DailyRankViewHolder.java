/*
 * Builds the discover page's daily ranking block: it inflates the block layout, sets a fixed
 * label, then fills each child of the rank_items container with an icon, a title and a click that
 * opens the rank list for that type. initView calls onCreateView before onSetItemData, so
 * mRankItems is found before the children are filled. The three static arrays are read by child
 * position.
 */
package com.fenbezo.icos.ui.discover.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class DailyRankViewHolder extends AbsItemViewHolder {

    /**
     * These three arrays run in parallel: index i gives the icon, title and list type of the i-th
     * child, so they must keep the same order and length.
     */
    private static final int[] rankIconRes = {
        R.drawable.daily_rank_popular_coser,
        R.drawable.daily_rank_praise_master,
        R.drawable.daily_rank_comment_master,
        R.drawable.daily_rank_cos_master
    };

    private static final int[] rankNameRes = {
        R.string.popular_coser,
        R.string.praise_master,
        R.string.comment_master,
        R.string.cos_master
    };

    private static final int[] rankType = {
        DailyRankListActivity.TYPE_POPULAR_COSER,
        DailyRankListActivity.TYPE_PRAISE_MASTER,
        DailyRankListActivity.TYPE_COMMENT_MASTER,
        DailyRankListActivity.TYPE_COS_MASTER
    };

    /**
     * Assigned in onCreateView and read in onSetItemData, so the view must be created before data
     * is set.
     */
    private LinearLayout mRankItems;

    public void initView(){
        onCreateView();
        onSetItemData();
    }

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.home_found_daily_rank_layout);
        initLabel();
        mRankItems = (LinearLayout)findViewById(R.id.rank_items);
    }

    private void initLabel(){
        ((ImageView)findViewById(R.id.home_found_lable_icon)).setImageResource(R.drawable.discover_hot_user);
        ((TextView)findViewById(R.id.home_found_label_title)).setText(R.string.discover_hot_user);
        ((TextView)findViewById(R.id.home_found_label_more)).setVisibility(View.GONE);
    }

    @Override
    protected void onSetItemData() {
        // The child count comes from the layout, so it must not exceed the four array entries, or
        // the lookups below throw.
        int rankItemCount = mRankItems.getChildCount();
        for (int i = 0; i < rankItemCount; i++){
            initRankItem(mRankItems.getChildAt(i), i);
        }
    }

    /**
     * position is final so the click listener can capture it and open the matching rank type
     * later.
     */
    private void initRankItem(View rankItem, final int position){
        ImageView icon = (ImageView)rankItem.findViewById(R.id.home_found_rank_icon);
        icon.setImageResource(rankIconRes[position]);
        TextView name = (TextView)rankItem.findViewById(R.id.home_found_rank_name);
        name.setText(rankNameRes[position]);
        rankItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtils.goToDailyRankListActivity(
                                    AcgnApp.getTopActivity(), rankType[position]);
            }
        });
    }
}
