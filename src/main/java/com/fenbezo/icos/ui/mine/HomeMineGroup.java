/*
 * A LinearLayout for the "mine" page that, once inflated, sets up five child rows (personal page,
 * messages, edit info, collection, subscriptions). Each row gets its icon, its label and this view
 * as click listener. The unread-message badge is read from MsgMgr at setup and on each
 * updateNewMsgCount call. The header and the collection and subscription counts come from the bean
 * passed to processData, which is also kept so the edit-info row can pass the user info on. Clicks
 * are dispatched by row id to activities started from the app's top activity.
 */
package com.fenbezo.icos.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.message.MsgMgr;
import com.fenbezo.icos.ui.mine.collect.CollectListActivity;
import com.fenbezo.icos.ui.mine.editor.EditorInfoActivity;
import com.fenbezo.icos.ui.mine.homepage.HomeCenterHeaderView;

public class HomeMineGroup extends LinearLayout implements View.OnClickListener {
	private HomeCenterHeaderView mHeaderView; // 头像layout
	private TextView mMsgNum; // 消息子item的新消息数
	private TextView mCollectNum; // 收藏子item的数量
	private TextView mRssNum; // 订阅子item的数量

	private HomeMineGroupBean mGroupBean = null;

	public HomeMineGroup(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	@SuppressLint("CutPasteId")
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must be found here because processData forwards the bean to this header view.
		mHeaderView = (HomeCenterHeaderView) findViewById(R.id.header_info);

		// onFinishInflate runs after the children exist, so these lookups succeed here and would
		// not in the constructor. Each row id must be in the layout, or the init dereferences
		// null.
		initMinePageItem();
		initMessageItem();
		initEditInfoItem();
		initCollectItem();
		initRssItem();
	}

	private void initMinePageItem() {
		initItem(R.id.mine_page, R.drawable.icon_home_page,
				R.string.mine_page);
	}

	private void initMessageItem() {
		initItem(R.id.mine_message, R.drawable.icon_message,
				R.string.message_title);
		// The badge is looked up inside its own row because every row carries a view with
		// R.id.number. A lookup from the group root would only find the first of them.
		mMsgNum = (TextView) findViewById(R.id.mine_message).findViewById(
				R.id.number);
		mMsgNum.setBackgroundResource(R.drawable.new_msg_num);
		mMsgNum.setTextColor(Color.WHITE);
		// Hidden until updateNewMsgCount sees a positive count.
		mMsgNum.setVisibility(View.GONE);
		updateNewMsgCount();
	}

	/**
	 * A count of 3 shows "3" and reveals the badge; 0 or below hides it. MineViewHelper calls this
	 * on foreground, on login and on push messages.
	 */
	public void updateNewMsgCount() {
		int newMsgCount = MsgMgr.getAllNewMsgCount();
		if (newMsgCount > 0) {
			mMsgNum.setText(String.valueOf(newMsgCount));
			mMsgNum.setVisibility(View.VISIBLE);
		} else {
			mMsgNum.setVisibility(View.GONE);
		}
	}

	private void initEditInfoItem() {
		initItem(R.id.editor_info, R.drawable.icon_edit_info,
				R.string.mine_content_editor_info);
	}

	private void initCollectItem() {
		initItem(R.id.collect, R.drawable.mine_collect_icon,
				R.string.mine_content_collect);
		mCollectNum = (TextView) findViewById(R.id.collect).findViewById(
				R.id.number);
		// Unlike the message badge, this count stays visible before any data arrives.
		mCollectNum.setVisibility(View.VISIBLE);
	}

	private void initRssItem() {
		initItem(R.id.subscribe, R.drawable.icon_my_rss,
				R.string.mine_content_subscribe);
		mRssNum = (TextView) findViewById(R.id.subscribe).findViewById(
				R.id.number);
		mRssNum.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared row setup. Registering this view as listener lets onClick tell the rows apart by
	 * their ids.
	 */
	private void initItem(int itemId, int iconId, int contentId) {
		View item = findViewById(itemId);
		item.setOnClickListener(this);
		ImageView icon = (ImageView) item.findViewById(R.id.icon);
		icon.setBackgroundResource(iconId);
		TextView text = (TextView) item.findViewById(R.id.content);
		text.setText(contentId);
	}

	/**
	 * A null bean is ignored, so the previous counts stay. The kept bean is what gotoEditorInfo
	 * reads, so edit info does nothing until a bean has arrived.
	 */
	public void processData(HomeMineGroupBean bean, String userId) {
		if (bean != null) {
			mGroupBean = bean;
			mHeaderView.processData(bean);
			// Concatenating with an empty string makes sure setText receives the count as text.
			mRssNum.setText("" + bean.rssCount);
			mCollectNum.setText("" + bean.collectCount);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the personal page and subscribe rows also log a statistics event.
		switch (id) {
		case R.id.mine_page:
			StatisHelper.onEvent("individualism_personalpage");
			gotoHomePageActivity();
			break;
		case R.id.editor_info:
			gotoEditorInfo();
			break;
		case R.id.collect:
			goToCollectListActivity();
			break;
		case R.id.subscribe:
			StatisHelper.onEvent("individualism_subscribe");
			goToMySubscribeActivity();
			break;
		case R.id.mine_message:
			gotoMessageActivity();
			break;
		default:
			break;
		}
	}

	private void goToCollectListActivity() {
		final Intent in = new Intent(AcgnApp.getTopActivity(),
				CollectListActivity.class);
		// Started from the top activity rather than from this view's context.
		AcgnApp.getTopActivity().startActivity(in);
	}

	private void gotoHomePageActivity() {
		// When no one is logged in, the click does nothing.
		if (AccountManager.hasLogined()) {
			ActivityUtils.gotoPersonPage(AcgnApp.getTopActivity(),
					AccountManager.getUserId());
		}
	}

	private void gotoEditorInfo() {
		// Without loaded user info there is nothing to edit, so the click is dropped.
		if (mGroupBean == null || mGroupBean.userinfo == null) {
			return;
		}
		Activity activity = AcgnApp.getTopActivity();
		Intent intent = new Intent(activity, EditorInfoActivity.class);
		intent.putExtra("user_info", mGroupBean.userinfo);
		activity.startActivity(intent);
	}

	private void gotoMessageActivity() {
		ActivityUtils.goToMessageActivity(AcgnApp.getTopActivity(),
				AccountManager.getUserId());
	}

	private void goToMySubscribeActivity() {
		ActivityUtils.goToMySubscribeActivity(AcgnApp.getTopActivity(),
				AccountManager.getUserId());
	}
}
