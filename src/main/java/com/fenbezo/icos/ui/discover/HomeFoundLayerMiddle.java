/*
 * Three-column grid section for hot users, showing at most six. init stores the event id and sets
 * the label title with a hot-user icon on its left. It then appends full rows of three, followed
 * by one partial row for a remaining one or two users. Each filled cell shows the user's icon and
 * name, carries its bean as tag, and logs clicks with its list index as position.
 */
package com.fenbezo.icos.ui.discover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HotUserBean;
import com.fenbezo.icos.bean.HotUserListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;

/**
 * middle hot layer
 * <p/>
 */
public class HomeFoundLayerMiddle extends LinearLayout {
    /**
     * Cap on cells shown and number of cells per row.
     */
    private static final int LIMIT_SIZE = 6;
    private static final int LIMIT_AVG = 3;
    private String mEventId;

    public HomeFoundLayerMiddle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(HotUserListBean data, int label_title, String eventId) {
        this.mEventId = eventId;
        initLabel(label_title);
        addContent(data);
    }

    private void initLabel(int label_title) {
        TextView title = (TextView) findViewById(R.id.home_found_small_label).findViewById(R.id.home_found_label_title);
        // The icon is drawn to the left of the title text at its intrinsic size.
        title.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.home_found_hot_user), null, null, null);
        title.setText(label_title);
    }

    private void addContent(HotUserListBean items) {
        int size = LIMIT_SIZE;
        // items.list must be non-null; HomeFoundLayer checks it, and that it is non-empty, before
        // calling init.
        int dataSize = items.list.size();
        if (dataSize < size) {
            size = dataSize;
        }
        // For example, 5 users give size 5 and one full row for indices 0 to 2, leaving a
        // remainder of 2. 8 users are capped to 6, giving two full rows.
        int count = size / LIMIT_AVG;

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // One params object is shared by every row, so all rows get the same bottom margin.
        params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.home_found_item_margin);

        View item;
        for (int i = 0; i < count; i++) {
            HotUserBean leftBean = items.list.get(i * LIMIT_AVG);
            HotUserBean centerBean = items.list.get(i * LIMIT_AVG + 1);
            HotUserBean rightBean = items.list.get(i * LIMIT_AVG + 2);
            item = createMiddleItem(leftBean, centerBean, rightBean, i * LIMIT_AVG);
            addView(item, params);
        }
        // The remainder picks the partial row. With 1, the last user sits in the left cell; with
        // 2, the last two take the left and centre cells.
        int shengyu = size % LIMIT_AVG;
        if (shengyu == 1) {
            HotUserBean leftBiean = items.list.get(size - 1);
            item = createMiddleItem(leftBiean, null, null, size - 1);
            addView(item, params);
        } else if (shengyu == 2) {
            HotUserBean leftBiean = items.list.get(size - 2);
            HotUserBean centerBean = items.list.get(size - 1);
            // With 5 users this row holds indices 3 and 4, logged as positions 3 and 4.
            item = createMiddleItem(leftBiean, centerBean, null, size - 2);
            addView(item, params);
        }
    }

    @SuppressLint("InflateParams")
    private View createMiddleItem(HotUserBean leftBean, HotUserBean centerBean, HotUserBean rightBean, int startPos) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.home_found_layer_middle_item, null);
        initItem(R.id.left_middle_item, leftBean, item, new HomeFoundLayer.StatisClickListener(mEventId, String.valueOf(startPos)));
        // A null bean skips its cell, leaving it as the row layout inflated it.
        if (null != centerBean) {
            initItem(R.id.center_middle_item, centerBean, item, new HomeFoundLayer.StatisClickListener(mEventId, String.valueOf(startPos + 1)));
        }

        if (null != rightBean) {
            initItem(R.id.right_middle_item, rightBean, item, new HomeFoundLayer.StatisClickListener(mEventId, String.valueOf(startPos + 2)));
        }

        return item;
    }

    private void initItem(int cellId, HotUserBean bean, View row, OnClickListener listener) {
        View item_mini = row.findViewById(cellId);
        item_mini.setOnClickListener(listener);
        item_mini.setTag(bean);

        ImageView image = (ImageView) item_mini.findViewById(R.id.home_found_item_image);
        // Loads the user icon without caching, using default_user_icon_big as the default image.
        AcgnIconsManager.setBitmapNoCache(bean.userIcon, image, R.drawable.default_user_icon_big);

        TextView text = (TextView) item_mini.findViewById(R.id.home_found_item_text);
        text.setText(bean.userName);
        // A cell is made visible only after it has been filled.
        item_mini.setVisibility(VISIBLE);
    }
}
