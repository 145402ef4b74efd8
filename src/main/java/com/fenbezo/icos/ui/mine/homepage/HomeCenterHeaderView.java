/*
 * Fills the header of the current user's center page from a HomeMineGroupBean and routes taps on
 * it. The views are looked up once in onFinishInflate, so processData may only be called after
 * inflation. processData picks placeholder or real content and keeps the bean, which a later
 * avatar tap reads. The follow and fans taps open the fans/attention list for the user id from
 * AccountManager, not an id taken from the bean, and each tap reports a statistics event first.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.bean.UserBasicInfoBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.CircleImageView;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.mine.attention.FansAttentionActivity;

public class HomeCenterHeaderView extends LinearLayout implements View.OnClickListener {

	// view
	private TextView mUserName;
	private TextView mMotto;
	private TextView mAttention;
	private TextView mFans;
	private CircleImageView mUserImage;
	private ImageView mUserSex;
	private ImageView mUserLevel;

	/**
	 * Last bean passed to processData and read by PreviewAvatar, so a tap before any data, or
	 * after a null bean or null userinfo, opens nothing.
	 */
	private HomeMineGroupBean mMineGroupBean;

	public HomeCenterHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs after the children are inflated and assumes the layout has each id; only attention,
		// fans and the avatar get this view as their click listener.
		mUserName = (TextView) findViewById(R.id.username);
		mUserSex = (ImageView) findViewById(R.id.usersex);
		mMotto = (TextView) findViewById(R.id.motto);
		mAttention = (TextView) findViewById(R.id.attention);
		mAttention.setOnClickListener(this);
		mFans = (TextView) findViewById(R.id.fans);
		mFans.setOnClickListener(this);
		mUserImage = (CircleImageView) findViewById(R.id.userimage);
		mUserImage.setOnClickListener(this);
		mUserLevel = (ImageView) findViewById(R.id.user_level);

	}

	/**
	 * Keeps the bean for the avatar tap. A null bean or a null userinfo shows the placeholder
	 * name, motto, counts and icon, and hides the sex icon and the VIP badge.
	 */
	public void processData(HomeMineGroupBean bean) {
		mMineGroupBean = bean;

		if (bean == null || bean.userinfo == null) {
			showDefaultInfo();
		} else {
			showRealInfo(bean);
		}

	}

	/**
	 * 显示默认数据
	 */

	private void showDefaultInfo() {
		mUserName.setText(R.string.default_nick_name);
		mMotto.setText(R.string.default_brief);

		// The follow and fans strings take a count argument, and here that count is itself a
		// placeholder string resource.
		mAttention.setText(getContext().getString(R.string.home_header_follow,
				getContext().getString(R.string.default_attention_count)));
		mFans.setText(getContext().getString(R.string.home_header_fans,
				getContext().getString(R.string.default_fans_count)));
		// The tag is the url of the icon shown; cleared, the same user's icon loads again later.
		mUserImage.setTag(null);
		mUserImage.setImageResource(R.drawable.default_user_icon_big);
		mUserLevel.setImageDrawable(null);
		mUserSex.setVisibility(View.GONE);
	}

	/**
	 * 显示真实数据
	 */
	private void showRealInfo(HomeMineGroupBean bean) {
		UserBasicInfoBean userinfo = bean.userinfo;

		// Repeats the check processData makes, so a direct call with a null userinfo changes
		// nothing.
		if (userinfo != null) {
			mUserName.setText(userinfo.userName);
			mMotto.setText(getMottoInfo(bean));

			// The int counts are turned into strings first; for example, followedCount 12 fills
			// the follow string with "12".
			mAttention.setText(getContext().getString(R.string.home_header_follow, String.valueOf(bean.followedCount)));
			mFans.setText(getContext().getString(R.string.home_header_fans, String.valueOf(bean.fansCount)));
			AcgnIconsManager.setBitmapNoCache(userinfo.userIcon, mUserImage, R.drawable.default_user_icon_big);
			int vipLevel = userinfo.vipLevel;
			// A level of zero or below clears the badge of a user shown before.
			if (vipLevel > 0) {
				mUserLevel.setImageResource(R.drawable.vip_icon);
			} else {
				mUserLevel.setImageDrawable(null);
			}
			mUserSex.setVisibility(View.VISIBLE);
			// Sex codes: "1" shows the women icon and "2" the man icon; any other value, null
			// included, hides the icon that was just made visible.
			if ("1".equals(userinfo.sex)) {
				mUserSex.setImageResource(R.drawable.sex_women);
			} else if ("2".equals(userinfo.sex)) {
				mUserSex.setImageResource(R.drawable.sex_man);
			} else {
				mUserSex.setVisibility(View.GONE);
			}

		}
	}

	private String getMottoInfo(HomeMineGroupBean bean) {
		// Falls back to the default brief when the bean, its userinfo or its resume is missing, or
		// when isBlank reports the resume blank.
		return bean == null || bean.userinfo == null || StringUtils.isBlank(bean.userinfo.resume) ? ViewUtils.getString(R.string.default_brief)
				: bean.userinfo.resume;

	}

	@Override
	public void onClick(View v) {
		// Only the three listeners set in onFinishInflate reach here, and each logs its statistics
		// event before navigating.
		switch (v.getId()) {
		case R.id.attention:
			StatisHelper.onEvent("individualism_followlist");
			// The list opens for AccountManager's user id, not for an id taken from the bean.
			gotoFansActivity(FansAttentionActivity.LIST_ID_ATTEN, AccountManager.getUserId());
			break;
		case R.id.fans:
			StatisHelper.onEvent("individualism_fanslist");
			gotoFansActivity(FansAttentionActivity.LIST_ID_FANS, AccountManager.getUserId());
			break;
		case R.id.userimage:
			StatisHelper.onEvent("individualism_head");
			PreviewAvatar();
			break;
		}
	}

	private void PreviewAvatar() {
		// Nothing opens until processData has received a bean that has userinfo.
		if (mMineGroupBean != null && mMineGroupBean.userinfo != null) {
			ActivityUtils.gotoPreviewAvatar(AcgnApp.getTopActivity(), mMineGroupBean.userinfo, AccountManager.getUserId());
		}

	}

	private void gotoFansActivity(String listId, String userId) {
		// The activity starts from the app's top activity rather than from this view's context.
		ActivityUtils.gotoFansAttention(AcgnApp.getTopActivity(), listId, userId);
	}
}
