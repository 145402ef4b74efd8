/*
 * Fills the header of a user's home page from a HomeMineGroupBean, and opens the follow list, the
 * fans list or the avatar preview for the user id passed in with it. The views are found in
 * onFinishInflate, so processData must run after inflation. processData must also run before any
 * tap, because the taps read the bean and id it stores. The same icon url loads into both the
 * avatar and the background image, and the owner can hide or show the attention container.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.mine.attention.FansAttentionActivity;

public class HomePageHeaderView extends RelativeLayout implements View.OnClickListener {

	// view
	private TextView mUserName;
	private TextView mMotto;
	private TextView mAttention;
	private TextView mFans;
	private ImageView mUserImage;
	private ImageView mUserSex;

	private ImageView mUserLevel;
	private ImageView mHeaderLayoutBg;

	/**
	 * Id passed to processData; the lists and the preview open for this user rather than for the
	 * logged-in one.
	 */
	private String mUserId;
	private HomeMineGroupBean mMineBean;

	public HomePageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeaderLayoutBg = (ImageView) findViewById(R.id.header_layout_bg);
		mUserName = (TextView) findViewById(R.id.username);
		mUserSex = (ImageView) findViewById(R.id.usersex);
		mMotto = (TextView) findViewById(R.id.motto);
		mAttention = (TextView) findViewById(R.id.attention);
		mAttention.setOnClickListener(this);
		mFans = (TextView) findViewById(R.id.fans);
		mFans.setOnClickListener(this);
		mUserImage = (ImageView) findViewById(R.id.userimage);
		mUserImage.setOnClickListener(this);
		mUserLevel = (ImageView) findViewById(R.id.user_level);

	}

	public void processData(HomeMineGroupBean bean, String userId) {
		mMineBean = bean;
		mUserId = userId;
		// The bean and its userinfo are read without a check, so callers must pass a filled bean.
		HomeMineBean userinfo = bean.userinfo;
		mUserName.setText(userinfo.userName);
		mMotto.setText(getResume(userinfo));

		// The counts are passed as Integer to the format string; for example, fansCount 5 fills
		// the fans string with 5.
		mAttention.setText(getContext().getString(R.string.home_header_follow, Integer.valueOf(bean.followedCount)));
		mFans.setText(getContext().getString(R.string.home_header_fans, Integer.valueOf(bean.fansCount)));
		AcgnIconsManager.setBitmapNoCache(userinfo.userIcon, mUserImage, R.drawable.default_user_icon_big);
		AcgnIconsManager.setBitmapNoCache(userinfo.userIcon, mHeaderLayoutBg, R.drawable.default_user_icon_big);
		int vipLevel = userinfo.vipLevel;
		// This only sets the badge, and a level of zero or below leaves whatever image the view
		// already holds.
		if (vipLevel > 0) {
			mUserLevel.setImageResource(R.drawable.vip_icon);
		}
		mUserSex.setVisibility(View.VISIBLE);
		// "1" shows the women icon and "2" the man icon; any other value, null included, hides the
		// sex icon.
		if ("1".equals(userinfo.sex)) {
			mUserSex.setImageResource(R.drawable.sex_women);
		} else if ("2".equals(userinfo.sex)) {
			mUserSex.setImageResource(R.drawable.sex_man);
		} else {
			mUserSex.setVisibility(View.GONE);
		}

	}

	private String getResume(HomeMineBean userinfo) {
		// A null or empty resume shows the default brief, but TextUtils.isEmpty does not treat
		// spaces as empty, so a resume of only spaces is shown as it is.
		return TextUtils.isEmpty(userinfo.resume) ? ViewUtils.getString(R.string.default_brief) : userinfo.resume;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attention:
			gotoFansActivity(FansAttentionActivity.LIST_ID_ATTEN, mUserId);
			break;
		case R.id.fans:
			gotoFansActivity(FansAttentionActivity.LIST_ID_FANS, mUserId);
			break;
		case R.id.userimage:
			gotoPreviewIcon();
			break;
		}
	}

	private void gotoFansActivity(String listId, String userId) {
		ActivityUtils.gotoFansAttention(AcgnApp.getTopActivity(), listId, userId);
	}

	public void hideAttentionContainer() {
		// The container is looked up on each call, so the layout must contain attention_container.
		findViewById(R.id.attention_container).setVisibility(GONE);
	}

	public void showAttentionContainer() {
		findViewById(R.id.attention_container).setVisibility(VISIBLE);
	}

	private void gotoPreviewIcon() {
		// Passes the stored userinfo and id to the preview, so processData must have run first.
		ActivityUtils.gotoPreviewAvatar(AcgnApp.getTopActivity(), mMineBean.userinfo, mUserId);
	}
}
