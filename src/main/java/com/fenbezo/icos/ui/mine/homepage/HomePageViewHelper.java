/*
 * Builds the user home page: a header with the user's info above a two-tab pager, all wrapped in a
 * ScrollableLayout that lets the header scroll away before the pager scrolls. One MineTask loads
 * the profile and two statistics requests for the page's user, and the result goes to the header
 * and the collapsed title. Pull-to-refresh, foreground and refresh calls are passed on to the
 * pager helper so the tabs reload with the header. Every method that casts mActivity needs the
 * hosting activity to be a HomePageActivity, because it reads the page user and whether that user
 * is the logged-in one.
 */
package com.fenbezo.icos.ui.mine.homepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.MineTask;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.TabInfo;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;
import com.fenbezo.icos.ui.works.ScrollableViewPagerHelper;

import java.util.ArrayList;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * "我的"页面逻辑
 */
public class HomePageViewHelper extends
		AbsLoadViewHelper<HomeMineGroupBean> {

	/**
	 * Distance from the maximum scroll at which the header swaps its attention area for the inner
	 * title. With maxY 500, y 490 gives 10 < 20 and hides it; y 400 gives 100 and shows it again.
	 */
	private static final int HEIGHT_BEGIN_TO_HIDE_FOLLOW_COUNT = 20;

	private HomePageHeaderView mHeaderView;

	private ScrollableViewPagerHelper mHomeViewPager;

	private View mHomePageContent;

	private ScrollableLayout mScrollableLayout;

	private TextView mInnerTitle;

	public HomePageViewHelper(BaseActivity activity) {
		super(activity);
	}

	@Override
	public View onCreateContentView() {
		// The header and the pager are created and their fields set before initScrollableLayout,
		// so the scroll callbacks it installs can use mHeaderView, mInnerTitle and mHomeViewPager.
		View view = ViewUtils.getInflater().inflate(
				R.layout.home_page_content_view, null);
		mInnerTitle = (TextView) view.findViewById(R.id.inner_title);

		ViewGroup headerContent = (ViewGroup) view
				.findViewById(R.id.home_page_header);
		mHeaderView = (HomePageHeaderView) ViewUtils.getInflater().inflate(
				R.layout.home_page_layer_header, null);
		headerContent.addView(mHeaderView);

		ViewGroup viewPagerContent = (ViewGroup) view
				.findViewById(R.id.home_page_root);
		mHomePageContent = createViewPager();
		viewPagerContent.addView(mHomePageContent);
		initScrollableLayout(view);

		return view;
	}

	@Override
	protected AbsPullToRefreshHelper onCreatePullToRefreshHelper() {
		// A pull both reloads the header data through createApiTask and refreshes the pager tabs.
		return new AbsPullToRefreshHelper(mActivity, mPullContentView, this) {

			@Override
			public void onRefresh(PullToRefreshLayout l) {
				super.onRefresh(l);
				mHomeViewPager.refreshOnForeground();
			}

			@Override
			public ApiTask onCreateApiTask() {
				return createApiTask();
			}
		};
	}

	/**
	 * Two tabs, posts then subscriptions; their labels read "my" or "TA's" depending on whether
	 * the page belongs to the logged-in user.
	 */
	private View createViewPager() {
		ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(getPostStr(), "mineHomePage"));
		tabs.add(new TabInfo(getRssTabStr(), "mineAboutTa"));
		mHomeViewPager = new ScrollableViewPagerHelper(mActivity,
				tabs, 0);
		return mHomeViewPager.getRootView();
	}

	private String getPostStr() {
		boolean isCurrentUser = ((HomePageActivity) mActivity)
				.isCurrentUser();
		return mActivity.getString(isCurrentUser ? R.string.my_post_works
				: R.string.ta_post_works);
	}

	private String getRssTabStr() {
		boolean isCurrentUser = ((HomePageActivity) mActivity)
				.isCurrentUser();
		return mActivity.getString(isCurrentUser ? R.string.my_rss_works
				: R.string.ta_rss_works);
	}

	/**
	 * The layout asks the pager whether it can still scroll, which lets it decide between
	 * scrolling the header and passing the gesture down to the current tab.
	 */
	private void initScrollableLayout(View view) {
		mScrollableLayout = (ScrollableLayout) view
				.findViewById(R.id.home_page_mine);
		mScrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

					@Override
					public boolean canScrollVertically(int direction) {
						return mHomeViewPager.canScrollVertically(direction);
					}
				});
		mScrollableLayout
				.setOnScrollChangedListener(new OnScrollChangedListener() {

					@Override
					public void onScrollChanged(int y, int oldY, int maxY) {
						// Near the bottom of the header's scroll range the follow area is hidden
						// and the inner title takes its place; otherwise the reverse.
						if (maxY - y < HEIGHT_BEGIN_TO_HIDE_FOLLOW_COUNT) {
							mHeaderView.hideAttentionContainer();
							mInnerTitle.setVisibility(View.VISIBLE);
						} else {
							mHeaderView.showAttentionContainer();
							mInnerTitle.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void onDataResult(HomeMineGroupBean data) {
		// getUserName yields null when the data or its userinfo is missing, and TextView shows
		// null as empty text.
		mInnerTitle.setText(getUserName(data));
		mHeaderView.processData(data, ((HomePageActivity) mActivity)
				.getPageUserId());
	}

	private String getUserName(HomeMineGroupBean data) {
		if (data != null && data.userinfo != null) {
			return data.userinfo.userName;
		}
		return null;
	}

	@Override
	public void onEvent(AcgnEvent event) {
		// Events go only to the pager, so its tabs (such as the subscription grid) decide for
		// themselves whether to reload.
		mHomeViewPager.onEvent(event);
	}

	@Override
	public void onForeground() {
		super.onForeground();
		mHomeViewPager.onForeground();
	}

	@Override
	public void refreshOnForeground() {
		super.refreshOnForeground();
		mHomeViewPager.refreshOnForeground();
	}

	@Override
	public BaseApiTask onCreateApiTask() {
		return createApiTask();
	}

	public BaseApiTask createApiTask() {
		// The logged-in user's profile comes from myUserInfo and anyone else's from getUserInfo;
		// all three requests carry the same page userId.
		boolean isCurrentUser = ((HomePageActivity) mActivity) .isCurrentUser();
		MineTask task = new MineTask();
		task.registerListener(this);
		ApiRequest reqMine = new ApiRequest(
				isCurrentUser ? "/Api/User/myUserInfo"
						: "/Api/User/getUserInfo");
		reqMine.addParam("userId",
				((HomePageActivity) mActivity).getPageUserId());
		ApiRequest reqFansCount = new ApiRequest(
				"/Api/User/getStatistics");
		reqFansCount.addParam("userId",
				((HomePageActivity) mActivity).getPageUserId());
		reqFansCount.setRequestMethod(102);
		ApiRequest reqFollowCount = new ApiRequest(
				"/Api/Works/getStatistics");
		reqFollowCount.addParam("userId",
				((HomePageActivity) mActivity).getPageUserId());
		reqFollowCount.setRequestMethod(102);
		// All three requests share one task, whose results arrive in this helper's onDataResult as
		// a single HomeMineGroupBean.
		task.pushRequest(reqMine);
		task.pushRequest(reqFansCount);
		task.pushRequest(reqFollowCount);
		return task;
	}

	@Override
	public boolean isReadyForPullDown() {
		// Pull-to-refresh may start only when the outer layout is scrolled to the top and the
		// pager cannot scroll further in direction -1 (toward its top).
		return mScrollableLayout.getScrollY() == 0 && !viewPagerCanScrollingDown();
	}
	
	private boolean viewPagerCanScrollingDown() {
		return mHomeViewPager.canScrollVertically(-1);
	}

}
