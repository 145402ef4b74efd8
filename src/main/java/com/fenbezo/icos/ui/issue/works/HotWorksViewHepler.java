/*
 * Shows up to six hot-works names in two rows of three. onSetItemData fills the text slots from
 * the item list and hides the second row when there are three items or fewer. Tapping a visible
 * name hands the item at the same index to WorksListActivity.setWorksSelect.
 */
package com.fenbezo.icos.ui.issue.works;

import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.WorksListItemBean;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

import java.util.ArrayList;

public class HotWorksViewHepler extends AbsItemViewHolder<ArrayList<WorksListItemBean>> {
    private static final int HOT_WORKS_TEXT_COUNT = 6;
    private WorksListActivity mWorksListActivity;
    private View mMainLayout;
    private View mTwoLineLayout;
    private TextView[] mHotWorksText;

    public HotWorksViewHepler(WorksListActivity worksListActivity) {
        mWorksListActivity = worksListActivity;
        // Views are built in the constructor, so they exist before any data is set.
        onCreateView();
    }

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.issue_works_hots);
        mHotWorksText = new TextView[HOT_WORKS_TEXT_COUNT];
        mMainLayout = findViewById(R.id.main_layout);
        mTwoLineLayout = findViewById(R.id.two_line_layout);
        mHotWorksText[0] = (TextView) findViewByIdSetOnClick(R.id.hot_works_1_text);
        mHotWorksText[1] = (TextView) findViewByIdSetOnClick(R.id.hot_works_2_text);
        mHotWorksText[2] = (TextView) findViewByIdSetOnClick(R.id.hot_works_3_text);
        mHotWorksText[3] = (TextView) findViewByIdSetOnClick(R.id.hot_works_4_text);
        mHotWorksText[4] = (TextView) findViewByIdSetOnClick(R.id.hot_works_5_text);
        mHotWorksText[5] = (TextView) findViewByIdSetOnClick(R.id.hot_works_6_text);
    }

    @Override
    protected void onSetItemData() {
        int dataSize = mItemData.size();
        // HOT_WORKS_TEXT_COUNT / 2 is 3: three items hide the second row, and four show it with
        // slots five and six invisible.
        if (dataSize <= (HOT_WORKS_TEXT_COUNT / 2)) {
            mTwoLineLayout.setVisibility(View.GONE);
        } else {
            mTwoLineLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < HOT_WORKS_TEXT_COUNT; i++) {
            if (i < dataSize) {
                mHotWorksText[i].setVisibility(View.VISIBLE);
                mHotWorksText[i].setText(mItemData.get(i).name);
            } else {
                // INVISIBLE keeps an empty slot's space, so the remaining names keep their
                // positions in the row.
                mHotWorksText[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Slot i shows item i, so the tapped view's index is the item index; invisible slots
        // receive no taps.
        for (int i = 0; i < HOT_WORKS_TEXT_COUNT; i++) {
            if (mHotWorksText[i] == v) {
                mWorksListActivity.setWorksSelect(mItemData.get(i));
            }
        }
    }

    /**
     * 控制热门作品的显示和隐藏
     *
     * @param isVisibility false 不显示
     */
    public void setVisibility(boolean isVisibility) {
        // Shown only when asked for and item data has been set.
        mMainLayout.setVisibility(isVisibility && mItemData != null ? View.VISIBLE : View.GONE);
    }
}
