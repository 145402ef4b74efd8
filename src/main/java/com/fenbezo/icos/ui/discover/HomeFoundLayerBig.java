/*
 * Two-column grid section for hot cos posts, showing at most four items. init stores the event id,
 * fills the label's icon and title, then appends one row per pair of items. A final half-filled
 * row takes any odd leftover. Each filled cell gets its bean as tag, its image and resume text,
 * and a StatisClickListener whose position is the item's list index.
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
import com.fenbezo.icos.bean.HotCosBean;
import com.fenbezo.icos.bean.HotCosListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ViewUtils;

public class HomeFoundLayerBig extends LinearLayout {
    /**
     * Cap on cells shown and number of cells per row.
     */
    private static final int LIMIT_SIZE = 4;
    private static final int LIMIT_AVG = 2;
    private String mEventId;

    public HomeFoundLayerBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(HotCosListBean data, int label_icon, int label_title, String eventId) {
        this.mEventId = eventId;
        initLabel(label_icon, label_title);
        addContent(data);
    }

    private void initLabel(int label_icon, int label_title) {
        TextView title = (TextView) findViewById(R.id.home_found_small_label).findViewById(R.id.home_found_label_title);
        title.setText(label_title);
        ImageView icon = (ImageView) findViewById(R.id.home_found_lable_icon);
        icon.setImageResource(label_icon);
    }

    private void addContent(HotCosListBean items) {
        int size = LIMIT_SIZE;
        // items.list must be non-null; HomeFoundLayer checks it, and that it is non-empty, before
        // calling init.
        int dataSize = items.list.size();
        if (dataSize < size) {
            size = dataSize;
        }
        // For example, 5 items give size 4 and two full rows. 3 items give size 3, one full row,
        // then a row holding only index 2 on the left.
        int count = size / LIMIT_AVG;

        // One params object is shared by every row, so all rows get the same bottom margin.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.bottomMargin = ViewUtils.getDimenPx(R.dimen.home_found_item_margin);

        View item;
        for (int i = 0; i < count; i++) {
            HotCosBean leftBean = items.list.get(i * LIMIT_AVG);
            HotCosBean rightBean = items.list.get(i * LIMIT_AVG + 1);
            item = createBigItem(leftBean, rightBean, i * LIMIT_AVG);
            addView(item, params);
        }
        if (size % LIMIT_AVG != 0) {
            HotCosBean leftBiean = items.list.get(size - 1);
            item = createBigItem(leftBiean, null, size - 1);
            addView(item, params);
        }
    }

    @SuppressLint("InflateParams")
    private View createBigItem(HotCosBean leftBean, HotCosBean rightBean, int startPos) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.home_found_layer_big_item, null);
        initItem(R.id.left_middle_item, leftBean, item, new HomeFoundLayer.StatisClickListener(mEventId, startPos + ""));
        // With a null right bean the right cell is left as the row layout inflated it.
        if (null != rightBean) {
            initItem(R.id.right_middle_item, rightBean, item, new HomeFoundLayer.StatisClickListener(mEventId, (startPos + 1) + ""));
        }
        return item;
    }

    private void initItem(int cellId, HotCosBean bean, View row, OnClickListener listener) {
        View item_mini = row.findViewById(cellId);
        item_mini.setOnClickListener(listener);
        item_mini.setTag(bean);

        ImageView image = (ImageView) item_mini.findViewById(R.id.home_found_item_image);
        // Loads the post image without caching, using default_post_img as the default image.
        AcgnIconsManager.setBitmapNoCache(bean.imgUrl, image, R.drawable.default_post_img);

        TextView text = (TextView) item_mini.findViewById(R.id.home_found_item_text);
        text.setText(bean.resume);
        // A cell is made visible only after it has been filled.
        item_mini.setVisibility(VISIBLE);
    }
}
