/*
 * Lists the works a user subscribes to in a grid, as one tab of that user's home page. The base
 * list helper issues the userRssList request for the page's user, parses pages into
 * RssWorksListBean and fills the adapter, whose cells are HomePageSubcribeItemViewHodler. An
 * RSS-change event reloads the list, and an empty result shows a prompt that differs for the
 * logged-in user and for others.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.RssWorksListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullableGridView;

/**
 * "我的"--TA的订阅页面逻辑
 */
public class WorksGridViewHelper extends AbsListViewHelper<RssWorksListBean> {

	public WorksGridViewHelper(BaseActivity activity) {
		super(activity);
		// Empty-state prompts for this tab are not centered.
		mPromptLayoutHelper.setIsCenter(false);
	}

	@Override
	public View onCreateContentView() {
		PullableGridView gridView = (PullableGridView) ViewUtils
				.getInflater().inflate(R.layout.home_page_subcribe, null);
		// The grid is stored in mAbsListView and its adapter in mAdapter so the base helper can
		// drive item clicks, loading and paging.
		gridView.setOnItemClickListener(this);
		mAdapter = initAdapter();
		gridView.setAdapter(mAdapter);
		mAbsListView = gridView;
		return gridView;
	}

	@Override
	protected Class<RssWorksListBean> getJsonDataBeanClazz() {
		return RssWorksListBean.class;
	}

	@Override
	protected ApiRequest onCreateApiRequest() {
		// Subscriptions are fetched for the page's user, not necessarily the logged-in one.
		ApiRequest req = new ApiRequest(
				"/Api/Followwork/userRssList");
		req.addParam("userId",
				((HomePageActivity) mActivity).getPageUserId());
		return req;
	}

	@Override
	protected AcgnAdapter initAdapter() {
		return new AcgnAdapter<>(
				HomePageSubcribeItemViewHodler.class,
				new AcgnIconsManager(mActivity));
	}

	@Override
	public void onEvent(AcgnEvent event) {
		// Any other event is ignored; only a subscription change forces a reload.
		if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)) {
			refreshOnForeground();
		}
	}

	@Override
	public boolean isReadyForPullDown() {
		// Always false, so this grid never reports itself ready for pull-to-refresh.
		return false;
	}

	@Override
	protected void onEmptyData() {
		boolean isCurrentUser = ((HomePageActivity) mActivity)
				.isCurrentUser();
		// The owner's empty prompt links to the subscribable-works list; another user's prompt has
		// no action.
		if (isCurrentUser) {
			mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_RSS_WORK,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ActivityUtils
									.goToRssNormalListAcitvity(mActivity);
						}
					});
		} else {
			mPromptLayoutHelper
					.showPrompt(PromptLayoutHelper.TYPE_NO_RSS_WORK_OTHER);
		}
		mPromptLayoutHelper.showPrompt(
				isCurrentUser ? PromptLayoutHelper.TYPE_NO_RSS_WORK
						: PromptLayoutHelper.TYPE_NO_RSS_WORK_OTHER,
				isCurrentUser ? new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityUtils.goToRssNormalListAcitvity(mActivity);
					}
				} : null);
	}

}
