/*
 * Lists the posts of the home page's user, taking the user id from the owning activity, which the
 * constructor casts to HomePageActivity. Pull-down refresh is turned off. On coming to the
 * foreground the list refreshes when the post statistics cache asks for it for this user;
 * otherwise the base behaviour runs.
 */
package com.fenbezo.icos.ui.mine.homepage;

import com.fenbezo.icos.apitask.base.PostStatisticsDataCache;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.cos.AbsCosListHelper;

public class HomePageCosListHelper extends AbsCosListHelper {

	private String mUserId;

	public HomePageCosListHelper(BaseActivity activity) {
		super(activity);
		mUserId = ((HomePageActivity) mActivity).getPageUserId();
		mPromptLayoutHelper.setIsCenter(false);
	}

	@Override
	public void onForeground() {
		if (PostStatisticsDataCache.isNeedRefreshHomePagePostList(mUserId)) {
			refreshOnForeground();
		} else {
			super.onForeground();
		}
		
		// When isLoadedOnForeground is false and the adapter holds no items, the no-publish prompt
		// is shown over the empty list.
		if(!isLoadedOnForeground() && mAdapter.getCount() == 0) {
			onEmptyData();
		}
	}

	@Override
	public boolean isReadyForPullDown() {
		return false;
	}

	@Override
	protected ApiRequest onCreateApiRequest() {
		ApiRequest request = new ApiRequest("/Api/Post/getPostListByUser");
		request.addParam("userId", mUserId);
		return request;
	}

	@Override
	protected void onEmptyData() {
		mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_PUBLISH, null);
	}

	@Override
	protected String getStatisFrom() {
		return "personal_page";
	}

}
