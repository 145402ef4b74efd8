/*
 * Builds the discover feed from a HomeDiscoverBean as a vertical stack of sections, each followed
 * by an inflated gap view. init clears earlier sections and adds, in order, the showing-activity
 * block, the daily rank, the hot cos grid and the activity history link. The first and last of
 * these depend on whether the showing-activity list is null. Section "more" links log a
 * StatisHelper event and open a screen from AcgnApp's top activity. StatisClickListener does the
 * same for single grid cells, using the bean stored in the clicked view's tag.
 */
package com.fenbezo.icos.ui.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HomeDiscoverBean;
import com.fenbezo.icos.bean.HotCosBean;
import com.fenbezo.icos.bean.HotCosListBean;
import com.fenbezo.icos.bean.HotUserBean;
import com.fenbezo.icos.bean.HotUserListBean;
import com.fenbezo.icos.bean.ShowingActivityListBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.discover.activity.ShowingActivityEmptyViewHolder;
import com.fenbezo.icos.ui.discover.activity.ShowingActivityNormalViewHolder;
import com.fenbezo.icos.ui.discover.coslist.HotCosGridActivity;
import com.fenbezo.icos.ui.discover.rank.DailyRankViewHolder;

import java.util.HashMap;

/**
 * handle how to layer the news
 * <p/>
 */
public class HomeFoundLayer extends LinearLayout {
    public HomeFoundLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(HomeDiscoverBean datas) {
        // Clearing first lets init run again with fresh data without duplicating sections.
        removeAllViews();
        addShowingActivity(datas.showingActivityList);
        addDailyRank();
        addHotCos(datas.cosList);
        addActivityHistory(datas.showingActivityList);
    }

    /**
     * 添加正在进行的活动
     */
    private void addShowingActivity(ShowingActivityListBean showingActivityList) {
        if (needShowActivity(showingActivityList)) {
            View view;
            DiscoverViewHolder viewHolder;
            // A present but empty list picks the empty layout and holder; a list with items picks
            // the normal ones. Both follow the same initView, then setItemData sequence.
            if (showingActivityList.list.isEmpty()) {
                view = ViewUtils.getInflater().inflate(R.layout.home_found_showing_activity_empty, null);
                viewHolder = new ShowingActivityEmptyViewHolder();
            } else {
                view = ViewUtils.getInflater().inflate(R.layout.home_found_showing_activity_normal, null);
                viewHolder = new ShowingActivityNormalViewHolder();
            }
            viewHolder.initView(view);
            viewHolder.setItemData(showingActivityList);
            LayoutParams params = createParams(getContext());
            addView(view, params);
            addGap();
        }
    }
    /**
     * 是否显示活动
     */
    private boolean needShowActivity(ShowingActivityListBean showingActivityList) {
        // Only null counts as absent; an empty list still shows the empty-state block.
        return showingActivityList != null;
    }


    /**
     * 添加活动历史
     */
    private void addActivityHistory(ShowingActivityListBean showingActivityList) {
        // Because of the negated check, the history link appears only when there is no
        // showing-activity list. It and the showing-activity block are therefore never both added.
        if (!needShowActivity(showingActivityList)) {
            View view = ViewUtils.getInflater().inflate(R.layout.home_found_history_activity_layer, null);
            TextView btn = (TextView) view.findViewById(R.id.history_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //activity历史列表页面
                    ActivityUtils.goToNormalActivityListActivity(AcgnApp.getTopActivity());
                }
            });
            LayoutParams params = createParams(getContext());
            addView(view, params);
            addGap();
        }
    }

    private void addDailyRank() {
        // The daily rank section is added on every init, whatever the data holds.
        DailyRankViewHolder dailyRankViewHolder = new DailyRankViewHolder();
        dailyRankViewHolder.initView();
        LayoutParams params = createParams(getContext());
        addView(dailyRankViewHolder.getConvertView(), params);
        addGap();
    }

    private void addHotCos(HotCosListBean item) {
        // Hot cos items go through the two-column layer; a missing or empty list adds nothing, not
        // even a gap.
        addBigLayer(item);
    }

    @SuppressLint("InflateParams")
    private void addMiddleLayer(final HotUserListBean items) {
        // A missing or empty user list adds no section and no gap.
        if (items == null || items.list == null || items.list.size() < 1) {
            return;
        }

        Context context = getContext();
        HomeFoundLayerMiddle middle = (HomeFoundLayerMiddle) ViewUtils.getInflater().inflate(R.layout.home_found_layer_middle, null);

        // more
        middle.findViewById(R.id.home_found_label_more).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                statisClick("discovery_user", "more");
                ActivityUtils.goToHotUserListActivity(AcgnApp.getTopActivity());
            }
        });
        middle.init(items, R.string.discover_hot_user, "discovery_user");
        LayoutParams params = createParams(context);
        addView(middle, params);
        addGap();
    }

    @SuppressLint("InflateParams")
    private void addBigLayer(final HotCosListBean items) {
        if (items == null || items.list == null || items.list.size() < 1) {
            return;
        }
        Context context = getContext();
        HomeFoundLayerBig big = (HomeFoundLayerBig) ViewUtils.getInflater().inflate(R.layout.home_found_layer_big, null);
        final int icon = R.drawable.home_found_hot_cos;
        final int title = R.string.discover_hot_cos;
        // The more link logs "more" under discovery_cos, then opens HotCosGridActivity with
        // view-type discoverHotCos.
        big.findViewById(R.id.home_found_label_more).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                statisClick("discovery_cos", "more");
                String viewType = "discoverHotCos";
                gotoPage(HotCosGridActivity.class, viewType);
            }
        });
        // The same event id is given to every cell's StatisClickListener, so cell taps log under
        // the id used by the more link.
        big.init(items, icon, title, "discovery_cos");
        LayoutParams params = createParams(context);
        addView(big, params);
        addGap();
    }

    @SuppressLint("InflateParams")
    private void addGap() {
        View gap = ViewUtils.getInflater().inflate(R.layout.home_found_layer_gap, null);
        addView(gap);
    }


    private LayoutParams createParams(Context context) {
        // Every section is added to fill the parent in both width and height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return params;
    }


    /**
     * Starts cls from the top activity, carrying viewType under the view-type extra.
     */
    protected void gotoPage(Class<?> cls, String viewType) {
        Intent intent = new Intent();
        intent.setClass(getContext(), cls);
        intent.putExtra("view-type", viewType);
        ActivityUtils.startActivity(AcgnApp.getTopActivity(), intent);
    }


    /**
     * Logs eventId with a single postion parameter, which is either "more" or a cell index as
     * text.
     */
    private static void statisClick(String eventId, String postion) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postion", postion);
        StatisHelper.onEvent(eventId, params);
    }


    /**
     * Click handler for cells in HomeFoundLayerBig and HomeFoundLayerMiddle. Each instance carries
     * the section's event id and that cell's position string.
     */
    public static class StatisClickListener implements OnClickListener {
        private String mEventId;
        private String mPostion;

        public StatisClickListener(String eventId, String postion) {
            mEventId = eventId;
            mPostion = postion;
        }

        @Override
        public void onClick(View view) {
            statisClick(mEventId, mPostion);
            // The target comes from the view's tag, which the grid layers set to the cell's bean.
            Object tag = view.getTag();
            gotoDetail(tag);
        }

        private void gotoDetail(Object obj) {
            // A HotCosBean opens post detail with source discover, and a HotUserBean opens that
            // user's page. Any other tag, null included, only logs the click.
            if (obj instanceof HotCosBean) {
                HotCosBean post = (HotCosBean) obj;
                ActivityUtils.gotoPostDetail(AcgnApp.getTopActivity(), post.postId, "discover");
            } else if (obj instanceof HotUserBean) {
                HotUserBean user = (HotUserBean) obj;
                ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), user.userId);
            }
        }

    }
}
