/*
 * Binds one user suggestion row: an avatar with a default image, a VIP level badge on the avatar,
 * and the name.
 */
package com.fenbezo.icos.ui.search;

import android.text.Html;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.AssociateUserInfoBean;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class AssociateUserViewHolder extends AbsItemViewHolder<AssociateUserInfoBean> {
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
        loadImg(mIcon, mItemData.userIcon, R.drawable.default_user_icon);
        mIcon.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel));
        // The name is parsed as HTML, so tags in it render as styling rather than as raw text.
        mNameText.setText(Html.fromHtml(mItemData.userName));
    }
}
