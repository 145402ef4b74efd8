/*
 * Row view for one user in a fan or follow list: avatar with VIP badge, name, fan count and a
 * follow button whose image reflects the follow state. Tapping the button starts a follow or
 * unfollow task for the opposite of the current state. Tapping anywhere else opens that user's
 * page. The button image changes only when item data is set again, for example after the adapter
 * updates the bean.
 */
package com.fenbezo.icos.ui.mine.attention;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.FansAttentionListItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.login.AccountManager;

/**
 * 粉丝/关注用户列表item视图
 */
public class FansAttentionListItemViewHodler
        extends
        AbsItemViewHolder<FansAttentionListItemBean> {
    /* view */
    private CircleImageView mFaceImage;

    private TextView mUser;

    private TextView mFans;

    private ImageView mAddImage;

    @Override
    protected void onCreateView() {
        setConvertView(R.layout.fans_attention_list_user_item);
        // Both the whole row and the follow button send clicks to onClick, which checks the button
        // first.
        getConvertView().setOnClickListener(this);
        mUser = (TextView) findViewById(R.id.item_user);
        mFans = (TextView) findViewById(R.id.item_fans);
        mFaceImage = (CircleImageView) findViewById(R.id.user_image);
        
        mAddImage = (ImageView) findViewById(R.id.item_subscribe);
        mAddImage.setOnClickListener(this);
    }

    @Override
    protected void onSetItemData() {
        loadImg(mFaceImage, mItemData.userIcon, R.drawable.default_user_icon);
        mUser.setText(mItemData.userName);
        // The fans label from resources is followed directly by the count.
        mFans.setText(ViewUtils.getResources().getString(R.string.fans) + mItemData.fansCount);
        mFaceImage.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel));
        changeFollowStatus(mItemData); 
        // The current user's own row shows no follow button; other rows always set it visible.
        if (mItemData.userId.equals(AccountManager.getUserId())) {
            mAddImage.setVisibility(View.GONE);
        } else {
            mAddImage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * follow false gives not_followed. follow true with followed false gives follow. Both true
     * give followed_each_other. follow false with followed true still gives not_followed.
     */
    private void changeFollowStatus(FansAttentionListItemBean data) {
        int res = R.drawable.not_followed;
        if (data.follow) {
            res = R.drawable.follow;
        }
        if (data.follow && data.followed) {
            res = R.drawable.followed_each_other;
        }
        mAddImage.setImageResource(res);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_subscribe) {
            processFollowAction();
        } else if (getConvertView() == v) {
            gotoHomePageActivity(v);
        }
    }

    private void processFollowAction() {
        // Passing the negated flag follows a user not yet followed and unfollows one who is; the
        // row itself is not changed here.
        ApiTaskUtils.startCheckAndFollowUserTask(mItemData.userId, !mItemData.follow);
    }
    
    private void gotoHomePageActivity(View v) {
        ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(), mItemData.userId);
    }
}
