/*
 * Renders one cell of the share dialog. onCreateView inflates share_item and finds its icon and
 * label, and onSetItemData then fills them from the bean's icon and name.
 */
package com.fenbezo.icos.ui.share;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.ShareItemBean;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class ShareItemViewHolder extends AbsItemViewHolder<ShareItemBean> {

    private ImageView mIcon;
    private TextView mName;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.share_item);
        mIcon = findViewById(R.id.share_item_icon);
        mName = findViewById(R.id.share_item_name);
    }

    @Override
    protected void onSetItemData() {
        // Runs after onCreateView, so mIcon and mName are already bound.
        mIcon.setImageResource(mItemData.icon);
        mName.setText(mItemData.name);
    }
}
