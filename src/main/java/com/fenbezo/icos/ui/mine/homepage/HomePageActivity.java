/*
 * Shows a user's home page: it reads the page user id from the intent, adds the content built by
 * HomePageViewHelper, and keeps a follow button in step with the follow relation. onCreate must
 * read the id before initViews, because initViews uses it to decide whether to hide the button or
 * ask the server for the relation. The relation lives in one HomeIsFriendBean, updated by the
 * status request's result and by follow-change events, and setImageStatus redraws the button from
 * it. Every registered event is also handed to the view helper, and onStart tells the helper the
 * page is in the foreground.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.HomeIsFriendBean;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ApiTaskUtils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.login.AccountManager;

public class HomePageActivity extends BaseActivity {

	private String mUserId;
	private ImageView mAddFriend;
	/**
	 * Follow relation with the page user: follow selects the followed icon and is flipped when the
	 * button is tapped, and followed set as well selects the mutual icon.
	 */
	private HomeIsFriendBean mFriendRelative;
	private HomePageViewHelper mHomePageViewHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page_activity);
		aquireUserId();
		initViews();
		registerEvents();
	}

	private void aquireUserId() {
		mUserId = getIntent().getStringExtra("userId");
		// Created empty here so the click handler and the event handler can read it before the
		// status request returns.
		mFriendRelative = new HomeIsFriendBean();
	}

	public String getPageUserId() {
		return mUserId;
	}

	public boolean isCurrentUser() {
		// A blank or missing id is never the current user; for example, an intent without "userId"
		// gives false.
		return StringUtils.isBlank(mUserId) ? false : mUserId.equals(AccountManager.getUserId());
	}

	private void initViews() {
		mAddFriend = (ImageView) findViewById(R.id.action_image);
		mAddFriend.setOnClickListener(this);
		// A user's own page shows no follow button and sends no status request.
		if (isCurrentUser()) {
			mAddFriend.setVisibility(View.GONE);
		} else {
			startRequestIsFriend();
		}
		ViewGroup content = (ViewGroup) findViewById(R.id.content);
		mHomePageViewHelper = new HomePageViewHelper(this);
		// The helper is built after aquireUserId, so getPageUserId already returns the page id to
		// anything created here that reads it, as HomePageCosListHelper does in its constructor.
		content.addView(mHomePageViewHelper.getRootView());
	}

	private void registerEvents() {
		registerEvent(AcgnEvent.EVENT_RSS_CHANGE);
		registerEvent(AcgnEvent.EVENT_LOGIN_CHANGE);
		registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);// 关注事件
		registerEvent(AcgnEvent.EVENT_DEL_COMMENT);
		registerEvent(AcgnEvent.EVENT_SEND_COMMENT);
		registerEvent(AcgnEvent.EVENT_DEL_POST);
		registerEvent(AcgnEvent.EVENT_SEND_POST);
		registerEvent(AcgnEvent.EVENT_PRAISE_CHANGE);// 刷新赞一下成功

	}

	@Override
	protected void onStart() {
		super.onStart();
		mHomePageViewHelper.onForeground();
	}

	@Override
	public void onEvent(AcgnEvent event) {
		if (event.isEvent(AcgnEvent.EVENT_PRAISE_CHANGE)) {
			PraiseResultBean praiseResultBean = (PraiseResultBean) event.getData();
			// The animation plays only for a praise, not for its removal, and only while this page
			// is in the foreground.
			if (praiseResultBean.isPraised && isOnForeground()) {
				mFlowerAnimView.show();
			}
		}
		if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)) {
			onFollowChange(event);
		}
		// Every event, including the two handled above, is also passed to the view helper.
		mHomePageViewHelper.onEvent(event);
	}

	private void onFollowChange(AcgnEvent event) {
		// The data array carries the new follow flag at index 0 and the user id at index 1, and
		// only a change for this page's user redraws the button.
		Object[] data = (Object[]) event.getData();
		String userId = (String) data[1];
		boolean follow = (Boolean) data[0];
		if (mUserId.equals(userId)) {
			mFriendRelative.follow = follow;
			setImageStatus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_layout:
			ActivityUtils.goToRssNormalListAcitvity(this);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.action_image:
			startAddFriend();
			break;
		}
	}

	private void startRequestIsFriend() {
		if (!isCurrentUser()) {
			FriendStatusTask task = new FriendStatusTask(HomeIsFriendBean.class);
			task.startRequest();
		}
	}

	private class FriendStatusTask extends SingleRequestTask implements ApiTask.IApiResponseListener<HomeIsFriendBean> {

		public FriendStatusTask(Class<?> jsonDataBeanClazz) {
			super(jsonDataBeanClazz);
		}

		@Override
		public boolean onResult(Response<HomeIsFriendBean> result) {
			// A nonzero error code or a null bean leaves the relation and the button as they were.
			if (result.getErrorCode() == 0) {
				HomeIsFriendBean bean = result.getData();
				if (bean != null) {
					mFriendRelative.follow = bean.follow;
					mFriendRelative.followed = bean.followed;
					setImageStatus();
				}
			}
			return true;
		}

		public void startRequest() {
			// The listener is registered before start so that the response reaches onResult.
			registerListener(this);
			ApiRequest requestFriend = new ApiRequest("/Api/Followuser/getStatus");
			requestFriend.addParam("userId", getPageUserId());
			pushRequest(requestFriend);
			start();
		}

	}

	private void startAddFriend() {
		// With no network only a limited toast appears, and a user who is not logged in is sent to
		// login instead of following.
		if (!Utils.hasNetwork()) {
			ToastUtils.showLimited(R.string.prompt_no_net_msg);
			return;
		}
		if (!AccountManager.hasLogined()) {
			login();
		} else {

			// This asks to follow when not followed and to unfollow when followed; nothing here
			// touches mFriendRelative, and the button is redrawn by onFollowChange when a
			// follow-change event names this user.
			ApiTaskUtils.startCheckAndFollowUserTask(getPageUserId(), !mFriendRelative.follow);
		}

	}

	private void login() {
		ActivityUtils.goToLogin(this);
	}

	private void setImageStatus() {
		if (isCurrentUser()) {
			mAddFriend.setVisibility(View.GONE);
		} else {
			mAddFriend.setVisibility(View.VISIBLE);
			// For example, follow true with followed false gives title_followed, both true give
			// title_followed_each_other, and follow false gives title_follow whatever followed is.
			int resId = R.drawable.title_follow;
			if (mFriendRelative.follow) {
				resId = R.drawable.title_followed;
			}
			// 相互关注的情况
			if (mFriendRelative.follow && mFriendRelative.followed) {
				resId = R.drawable.title_followed_each_other;
			}
			mAddFriend.setImageResource(resId);
		}
	}

}
