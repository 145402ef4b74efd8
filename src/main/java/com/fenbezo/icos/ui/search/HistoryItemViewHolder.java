/*
 * Binds one search history row and deletes that entry when its delete button is tapped.
 */
package com.fenbezo.icos.ui.search;

import android.view.View;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SearchHistoryBean;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class HistoryItemViewHolder extends AbsItemViewHolder<SearchHistoryBean> {

    private TextView mHistoryText;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.search_history_item);
        mHistoryText = findViewById(R.id.history_search_text);
        // The holder itself listens for clicks on the delete button.
        findViewById(R.id.delete_history).setOnClickListener(this);
    }

    @Override
    protected void onSetItemData() {
        mHistoryText.setText(mItemData.content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Deleting saves the list and fires EVENT_SEARCH_HISTORY_CHANGE, so listeners of that
        // event can refresh.
        HistoryManager.delete(mItemData.content);
    }
}
