/*
 * Lists RSS works from the normal list endpoint, with no extra request parameters and the bottom
 * bar hidden.
 */
package com.fenbezo.icos.ui.works;

import java.util.HashMap;

/**
 * 通用的RSS订阅列表
 *
 */
public class RssNormalListActivity extends RssWorksActivity {

	@Override
	protected String getUrl() {
		return "/Api/Followwork/normalRssList";
	}

	@Override
	protected HashMap<String, String> getRequestParams() {
		return null;
	}

	@Override
	protected boolean getBottomVisible() {
		return false;
	}
}
