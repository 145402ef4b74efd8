/*
 * Lists recommended RSS works from the home list endpoint and sends no request parameters. The
 * bottom bar stays visible with a resource label, and tapping it opens the hot-user screen through
 * ActivityUtils.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.utils.ActivityUtils;

import java.util.HashMap;

/**
 * 推荐RSS订阅列表
 *
 */
public class RssRecomListActivity extends RssWorksActivity {

	@Override
	protected String getUrl() {
		return "/Api/Followwork/homeRssList";
	}

	@Override
	protected HashMap<String, String> getRequestParams() {
		return null;
	}

	@Override
	protected boolean getBottomVisible() {
		return true;
	}
	
	@Override
	protected String getBottomText() {
		return getString(R.string.continue_to_rss_hot_users);
	}
	
	@Override
	public void onBottomLayoutClick(View v) {
		ActivityUtils.goToRssHotUserActivity(this);
	}
}
