/*
 * Binds one works suggestion row in the same layout as user rows, with a default works icon and no
 * badge.
 */
package com.fenbezo.icos.ui.search;

import android.text.Html;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.AssociateWorksInfoBean;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class AssociateWorksViewHolder extends AbsItemViewHolder<AssociateWorksInfoBean> {
    private CircleImageView mIcon;

    private TextView mNameText;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.associate_list_item);
        mIcon = findViewById(R.id.icon);
        mNameText = findViewById(R.id.name_text);
    }

    @Override
    protected void onSetItemData() {

        loadImg(mIcon, mItemData.worksIcon, R.drawable.default_works_icon);

        // HTML in the works name is rendered rather than shown as raw tags.
        mNameText.setText(Html.fromHtml(mItemData.worksName));
    }

}
