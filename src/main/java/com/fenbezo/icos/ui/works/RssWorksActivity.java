/*
 * Base for RSS work lists. After the base onCreate it registers for the RSS change event. It
 * builds a RssWorksListViewHelper from the subclass URL and parameters and forwards only that
 * event to the helper, which updates the matching row's subscribed state.
 */
package com.fenbezo.icos.ui.works;

import android.os.Bundle;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;

import java.util.HashMap;

/**
 * RSS订阅相关界面的基类
 * 
 */
public abstract class RssWorksActivity extends RssListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		registerEvent(AcgnEvent.EVENT_RSS_CHANGE);
	}

	@Override
	protected AbsLoadViewHelper getViewContainer() {
		return new RssWorksListViewHelper(this, getUrl(), getRequestParams());
	}

	protected abstract String getUrl();

	protected abstract HashMap<String, String> getRequestParams();
	
	@Override
	public void onEvent(AcgnEvent event) {
		if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)) {
			mViewContainer.onEvent(event);
		}
	}
	
	@Override
	protected String getTitleText() {
		return getString(R.string.rss_works);
	}
}
