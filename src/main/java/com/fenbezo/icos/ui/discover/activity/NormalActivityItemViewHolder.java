/*
 * Binds one NormalActivityItemBean row: the banner image, the label, the start and end dates
 * joined by "-", and a state badge. The badge reads going on or finished, based on the device
 * clock at bind time. Both timestamps are converted from seconds to milliseconds before they are
 * formatted or compared.
 */
package com.fenbezo.icos.ui.discover.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.NormalActivityItemBean;
import com.fenbezo.icos.framework.utils.TimeUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class NormalActivityItemViewHolder extends AbsItemViewHolder<NormalActivityItemBean> {
    private ImageView mBannerImg;
    private TextView mStateText;
    private TextView mLabelText;
    private TextView mTimeText;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.normal_activity_list_item);
        mBannerImg = (ImageView) findViewById(R.id.banner);
        mStateText = (TextView) findViewById(R.id.state);
        mLabelText = (TextView) findViewById(R.id.label);
        mTimeText = (TextView) findViewById(R.id.time);
    }

    @Override
    protected void onSetItemData() {
        loadImg(mBannerImg, mItemData.imgUrl, R.drawable.default_post_img);
        mLabelText.setText(mItemData.label);
        mTimeText.setText(getTimeStr());
        setStateText();
    }

    /**
     * For example, a start and an end formatted by TimeUtils.formatDotData produce "start-end"
     * with no spaces.
     */
    private String getTimeStr() {
        String startTime = TimeUtils.formatDotData(getStartTimeMillis());
        String endTime = TimeUtils.formatDotData(getEndTimeMillis());
        return startTime + "-" + endTime;
    }

    private void setStateText() {
        if (isActivityGoing()) {
            mStateText.setBackgroundResource(R.drawable.activity_going_bg);
            mStateText.setText(R.string.going_on);
        } else {
            mStateText.setBackgroundResource(R.drawable.activity_finish_bg);
            mStateText.setText(R.string.finished);
        }
    }

    /**
     * The window is strictly between start and end. At the exact start or end instant, or before
     * the start, the badge shows finished. The state is worked out only when the row is bound, so
     * it does not change while the row stays on screen.
     */
    private boolean isActivityGoing() {
        long curTime = System.currentTimeMillis();
        return curTime > getStartTimeMillis() && curTime < getEndTimeMillis();
    }

    private long getStartTimeMillis() {
        // The server times are in seconds, and the 1000L literal makes the product a long. For
        // example, 1500 becomes 1,500,000 ms.
        return mItemData.startTime * 1000L;
    }

    private long getEndTimeMillis() {
        return mItemData.endTime * 1000L;
    }
}
