/*
 * Shows the hot user screen: it sets the title, builds a HotUserListViewHelper for the moreHotList
 * endpoint, adds the helper's root view under user_root, and passes follow and login change events
 * on to that helper.
 */
package com.fenbezo.icos.ui.discover.userlist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.IViewContainer;

public class HotUserListActivity extends BaseActivity{

	private IViewContainer mViewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		initViews();
		// Registered after initViews has created mViewHolder, which onEvent dereferences.
		registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
		registerEvent(AcgnEvent.EVENT_LOGIN_CHANGE);
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.title)).setText(R.string.discover_hot_user);
		ViewGroup root = (ViewGroup) findViewById(R.id.user_root);
		View view = createContentView();
		root.addView(view);
	}
	
	 @Override
	protected void onStart() {
		 super.onStart();
	};

	   @Override
	 protected void onPause() {
		super.onPause();
	 }
	
	private View createContentView(){
		mViewHolder = new HotUserListViewHelper(this, "/Api/User/moreHotList", null);
		mViewHolder.onForeground();
		return mViewHolder.getRootView();
	}
	
	@Override
    public void onEvent(AcgnEvent event) {
		super.onEvent(event);
		mViewHolder.onEvent(event);
	}

	

	
	
}
