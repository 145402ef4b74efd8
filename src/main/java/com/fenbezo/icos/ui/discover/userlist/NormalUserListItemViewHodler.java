/*
 * Row holder for a user list: onCreateView inflates getLayout() and finds the views, then
 * onSetItemData fills them from mItemData through a chain of protected setters that subclasses can
 * override, with rank image and description empty here. The follow button either starts a follow
 * or unfollow task or sends the user to login. Views must be bound before data is set.
 */
package com.fenbezo.icos.ui.discover.userlist;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.NormalUserBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.login.AccountManager;

public class NormalUserListItemViewHodler<D extends NormalUserBean> extends AbsItemViewHolder<D>{

	protected TextView mUser;
	protected TextView mFans;
	protected TextView mDescription;
	protected TextView mAddImage;
	protected CircleImageView mFaceImage;
	protected ImageView mRankImage;
	protected ImageView mSexImage;
	
	@Override
	protected void onCreateView() {
		setConvertView(getLayout());

		mUser = (TextView)findViewById(R.id.item_user);
		mFans = (TextView)findViewById(R.id.item_fans);
		mDescription = (TextView)findViewById(R.id.item_subscribe_works);
		mFaceImage = (CircleImageView)findViewById(R.id.user_image);
		mRankImage = (ImageView)findViewById(R.id.user_rank);
		mSexImage = (ImageView)findViewById(R.id.item_sex);
		mAddImage =(TextView)findViewById(R.id.item_subscribe);		
	}
	
	/**
	 * An overriding layout must still contain every id that onCreateView casts.
	 */
	protected int getLayout(){
		return R.layout.normal_user_list_item;
	}

	@Override
	protected void onSetItemData() {
		setUserIcon();
		setRankImage();
		setUserName();
		setSex();
		setFansCount();
		setDescription();
		setAttenImageStatus();
	}
	
	protected void setUserIcon(){
		loadImg(mFaceImage, mItemData.userIcon, R.drawable.default_user_icon);
		// Adds the VIP level badge onto the circular avatar.
		mFaceImage.setLabelIconId(ViewUtils.getVipLevelIconResId(mItemData.vipLevel));
	}
	
	protected void setUserName(){
		// The name is parsed as HTML, so markup in it renders as styling.
		mUser.setText(Html.fromHtml(mItemData.userName));
	}
	
	protected void setSex(){
		// Visibility is reset first because a recycled row may have hidden the icon earlier.
		mSexImage.setVisibility(View.VISIBLE);
		if ("1".equals(mItemData.sex)){
			mSexImage.setImageResource(R.drawable.sex_women);
		}else if ("2".equals(mItemData.sex)){
			mSexImage.setImageResource(R.drawable.sex_man);
		}else{
			mSexImage.setVisibility(View.GONE);
		}
	}
	
	protected void setFansCount(){
		// Label and count are joined directly, e.g. the fans label followed by 120.
		mFans.setText(ViewUtils.getResources().getString(R.string.fans) + mItemData.fansCount);
	}
	
	protected void setRankImage(){
	}
	
	protected void setDescription(){
	}
	
	protected void setAttenImageStatus(){
		// follow false gives not_followed, follow true gives follow, and follow plus followed
		// gives followed_each_other; followed alone still shows not_followed.
		int resId = 0;
		resId = R.drawable.not_followed;
		if (mItemData.follow){
			resId = R.drawable.follow;
		}
		if (mItemData.follow && mItemData.followed){
			resId = R.drawable.followed_each_other;
		}
		
		 Drawable leftDrawable = ViewUtils.getDrawable(resId);
		 mAddImage.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
		mAddImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mItemData.follow is read at click time, so the toggle uses the row's current
				// state.
				startAddFriend(!mItemData.follow);
			}
		});
		
		// Hides the button on the user's own row; both branches set visibility because rows are
		// reused. userId must be non-null here.
		if (mItemData.userId.equals(AccountManager.getUserId())){
			mAddImage.setVisibility(View.GONE);
		}else {
			mAddImage.setVisibility(View.VISIBLE);
		}
	}
	
	protected void startAddFriend(boolean isAdd) {
		// Without network the tap only shows a toast, and no login or task starts.
		if (!Utils.hasNetwork()) {
			ToastUtils.showLimited(R.string.prompt_no_net_msg);
			return;
		}

		if (!AccountManager.hasLogined()) {
			login();
		}else {
			// isAdd is the target state: true to follow, false to unfollow.
			ApiTaskUtils.startCheckAndFollowUserTask(mItemData.userId, isAdd);
		}
	}
	
	private void login(){
		ActivityUtils.goToLogin(AcgnApp.getTopActivity());
	}
	
}
