/*
 * One grid cell for a hot role: icon, name and wish-play count, with a button that sends a
 * wish-play request for the role. The button is disabled once the role's bean is marked as wished,
 * which WorksHotRoleViewHelper does when the result event arrives.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.WorksHotRoleBean;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;

public class WorksHotRoleViewHolder extends AbsItemViewHolder<WorksHotRoleBean> {
    private ImageView mRoleIcon;
    private TextView mRoleName;
    private View mWishPlaylayout;
    private TextView mWishPlayCount;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.works_hot_role_item);

        mRoleIcon = (ImageView) findViewById(R.id.hot_role_icon);
        mRoleName = (TextView) findViewById(R.id.hot_role_name);
        mWishPlaylayout = findViewById(R.id.wish_play_layout);
        mWishPlayCount = (TextView) findViewById(R.id.wish_play_count);

        mWishPlaylayout.setOnClickListener(this);
    }

    @Override
    protected void onSetItemData() {
        // The large default user icon is shown when the role icon is missing or still loading.
        loadImg(mRoleIcon, mItemData.roleIcon, R.drawable.default_user_icon_big);
        mRoleName.setText(mItemData.roleName);
        mWishPlayCount.setText(String.valueOf(mItemData.wishedCount));
        // Already-wished roles get a disabled button and count, so a second wish cannot be sent
        // from this cell.
        setWishPlayEnable(!mItemData.isWished);
    }

    private void setWishPlayEnable(boolean enable) {
        mWishPlaylayout.setEnabled(enable);
        mWishPlayCount.setEnabled(enable);

    }

    @Override
    public void onClick(View v) {
        ApiTaskUtils.startWishPlayTask(mItemData.roleId, true);
    }
}
