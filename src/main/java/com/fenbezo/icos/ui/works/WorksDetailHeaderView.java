/*
 * A collapsible header for the works detail page, showing the works icon, name, "/"-joined tags,
 * subscriber count, subscribe button and summary from one WorksDetailInfoBean. updateUI stores the
 * bean before filling the views, because both the subscribe button's click handler and
 * setRssBtnState read that stored bean. Later subscription changes arrive through onEvent, which
 * only updates the button when the event's works id matches the stored bean.
 */
package com.fenbezo.icos.ui.works;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.WorksDetailInfoBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.util.List;

public class WorksDetailHeaderView extends RelativeLayout {
    private ImageView mWorksIcon;
    private TextView mWorksName;
    private TextView mWorksTag;
    private TextView mWorksRssTotal;
    private Button mRssStateBtn;
    private TextView mSummary;

    private WorksDetailInfoBean mWorksDetailInfo;
    /**
     * Collapsed and expanded line limits for the summary, read from integer resources when the
     * view is constructed.
     */
    private int MIN_TEXT_MAX_LINE = ViewUtils.getInteger(R.integer.works_summary_min_text_max_line);
    private int MAX_TEXT_MAX_LINE = ViewUtils.getInteger(R.integer.works_summary_max_text_max_line);

    public WorksDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWorksIcon = (ImageView) findViewById(R.id.works_icon);
        mWorksName = (TextView) findViewById(R.id.works_name);
        mWorksTag = (TextView) findViewById(R.id.works_tag);
        mWorksRssTotal = (TextView) findViewById(R.id.works_rss_total);
        mRssStateBtn = (Button) findViewById(R.id.rss_state_btn);
        // The click handler reads mWorksDetailInfo when the click happens, so it acts on whichever
        // bean the last updateUI stored.
        mRssStateBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RssWorksManager.onRssBtnClick(mWorksDetailInfo, mRssStateBtn);
            }
        });
        mSummary = (TextView) findViewById(R.id.summary_content);
    }

    /**
     * The bean must be assigned first: setRssBtnState does nothing while mWorksDetailInfo is null.
     */
    public void updateUI(WorksDetailInfoBean data) {
        mWorksDetailInfo = data;
        setWorksIcon(data.worksIcon);
        setWorksName(data.worksName);
        setWorksTag(data.tag);
        setWorksRssTotal(data.rssTotal);
        setRssBtnState(data.isSubscribed);
        setSummary(data.summary);
    }

    private void setWorksIcon(String iconUrl) {
        AcgnIconsManager.setBitmapNoCache(iconUrl, mWorksIcon, R.drawable.default_works_icon);
    }

    private void setWorksName(String worksName) {
        mWorksName.setText(worksName);
    }

    private void setWorksTag(List<String> tag) {
        mWorksTag.setText(StringUtils.compoundStringWithSeparate(tag, "/"));
    }

    private void setWorksRssTotal(int rssTotal) {
        mWorksRssTotal.setText(ViewUtils.getString(R.string.rss_num, rssTotal));
    }

    /**
     * Writes the state back into the stored bean before restyling, so the bean and the button stay
     * in agreement for later clicks.
     */
    private void setRssBtnState(boolean isSubscription) {
        if (mWorksDetailInfo != null) {
            mWorksDetailInfo.isSubscribed = isSubscription;
            RssWorksManager.setRssButtonStatus(mWorksDetailInfo, mRssStateBtn);
        }
    }

    /**
     * An empty or null summary hides the view. The click listener is attached in both cases and
     * replaces any listener from an earlier updateUI.
     */
    private void setSummary(String summary) {
        if (TextUtils.isEmpty(summary)) {
            mSummary.setVisibility(View.GONE);
        } else {
            mSummary.setText(summary);
            mSummary.setVisibility(VISIBLE);
        }

        // Clicking the summary toggles between the collapsed and expanded line limits
        mSummary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the text's line count is at or below the collapsed limit, the summary
                // switches to the expanded limit; otherwise it falls back to the collapsed one.
                if (mSummary.getLineCount() <= MIN_TEXT_MAX_LINE) {
                    mSummary.setMaxLines(MAX_TEXT_MAX_LINE);
                } else {
                    mSummary.setMaxLines(MIN_TEXT_MAX_LINE);
                }
            }
        });
    }

    /**
     * The event data is read as an Object array: index 0 holds the new subscribed state as a
     * Boolean and index 1 the works id. Events for other works, or events arriving before any bean
     * is stored, are ignored.
     */
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE) && mWorksDetailInfo != null) {
            Object[] data = (Object[]) event.getData();
            String worksId = (String) data[1];
            if (worksId != null && worksId.equals(mWorksDetailInfo.worksId)) {
                setRssBtnState((Boolean) data[0]);
            }
        }
    }
}
