/*
 * Lists the works one user follows, posting the userId intent extra to the user list endpoint. The
 * bottom bar starts hidden, and the custom view helper toggles it from load results. It is shown
 * once the adapter holds items and hidden on empty data or error. An RSS change event reloads the
 * whole list instead of updating one row.
 */
package com.fenbezo.icos.ui.works;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.RssWorksListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;

import java.util.HashMap;

/**
 * 用户RSS订阅列表
 *
 */
public class RssUserListActivity extends RssWorksActivity {

	@Override
	protected String getUrl() {
		return "/Api/Followwork/userRssList";
	}

	@Override
	protected HashMap<String, String> getRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Null if the intent has no userId extra; HashMap accepts a null value.
		params.put("userId", getUid());
		return params;
	}

	@Override
	protected AbsLoadViewHelper getViewContainer() {
		return new RssWorksListViewHelper(this, getUrl(), getRequestParams()) {
			@Override
			public boolean onResult(Response<RssWorksListBean> result) {
				boolean res = super.onResult(result);
				// 列表有数据时显示底部更多按钮
				if (mAdapter.getAllData().size() > 0) {
					RssUserListActivity.this.setBottomLayoutVisibility(true);
				}
				return res;
			};

			@Override
			protected void onEmptyData() {
				RssUserListActivity.this.setBottomLayoutVisibility(false);
				// The prompt's click handler opens the normal RSS list.
				mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_RSS_WORK,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityUtils
										.goToRssNormalListAcitvity(RssUserListActivity.this);
							}
						});
			}

			@Override
			protected boolean onError(int errorCode) {
				RssUserListActivity.this.setBottomLayoutVisibility(false);
				return super.onError(errorCode);
			}
		};
	}

	@Override
	public void onEvent(AcgnEvent event) {
		// 当前是用户列表, 当有订阅或者取消订阅的时候(事件700),
		// 需要重新刷新列表.
		if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)) {
			mViewContainer.refreshOnForeground();
		}
	}

	private String getUid() {
		return getIntent().getStringExtra("userId");
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.my_rss_works);
	}

	@Override
	protected boolean getBottomVisible() {
		return false;
	}
	
	@Override
	protected String getBottomText() {
		return getString(R.string.rss_more);
	}
	
	@Override
	public void onBottomLayoutClick(View v) {
		ActivityUtils.goToRssNormalListAcitvity(this);
	}
}
