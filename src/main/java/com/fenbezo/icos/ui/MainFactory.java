/*
 * Maps tab descriptions to the fragments, pager helper and content views that fill them.
 * createFragment and createScrollableFragment wrap a TabInfo and page index into a fragment. The
 * fragment then calls createContentView or createScrollableContentView with the tab's view-type
 * string to build the actual view helper. Each branch compares ViewType strings with equals, so
 * the view type must not be null. Any type not listed, such as SETTING_UPDATE or the login types,
 * yields null, and callers receive that null as it is.
 */
package com.fenbezo.icos.ui;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.BaseFragment;
import com.fenbezo.icos.ui.base.ContentFragment;
import com.fenbezo.icos.ui.base.IViewContainer;
import com.fenbezo.icos.ui.base.TabInfo;
import com.fenbezo.icos.ui.base.ViewPagerHelper;
import com.fenbezo.icos.ui.cos.FriendPostListHelper;
import com.fenbezo.icos.ui.cos.PublicPostListHelper;
import com.fenbezo.icos.ui.discover.DiscoverViewHelper;
import com.fenbezo.icos.ui.discover.coslist.HotCosGridHelper;
import com.fenbezo.icos.ui.message.MessageCommentListViewHelper;
import com.fenbezo.icos.ui.message.MessageLikeListViewHelper;
import com.fenbezo.icos.ui.message.MessageSysListViewHelper;
import com.fenbezo.icos.ui.mine.MineViewHelper;
import com.fenbezo.icos.ui.mine.attention.FansAttentionListViewHelper;
import com.fenbezo.icos.ui.mine.homepage.HomePageCosListHelper;
import com.fenbezo.icos.ui.mine.homepage.WorksGridViewHelper;
import com.fenbezo.icos.ui.search.SearchPostListViewHelper;
import com.fenbezo.icos.ui.search.SearchUserListViewHelper;
import com.fenbezo.icos.ui.search.SearchWorksListViewHelper;
import com.fenbezo.icos.ui.works.ScrollableFragment;
import com.fenbezo.icos.ui.works.WorksHotRoleViewHelper;
import com.fenbezo.icos.ui.works.WorksPostViewHelper;

import java.util.ArrayList;

public class MainFactory {

    /**
     * Builds a ContentFragment that carries tabInfo and index in its arguments; its onCreateView
     * later calls createContentView.
     */
    public static BaseFragment createFragment(TabInfo tabInfo, int index) {
        return ContentFragment.newInstance(tabInfo, index);
    }

    public static ScrollableFragment createScrollableFragment(TabInfo tabInfo, int index) {
        return ScrollableFragment.newInstance(tabInfo, index);
    }

    public static IViewContainer createViewPager(ArrayList<TabInfo> tabinfos, int tabIndex) {
        // Built against the app's current top activity rather than a passed-in one, so it should
        // be called while the intended activity is in front.
        return new ViewPagerHelper(AcgnApp.getTopActivity(), tabinfos, tabIndex);
    }

    /**
     * Returns a new helper on every call; ContentFragment keeps the result, so each fragment
     * instance creates its view once.
     */
    public static IViewContainer createContentView(BaseActivity activity, String viewType) {
        // 首页视图
        if (viewType.equals(ViewType.HOME_FRIENDS_COS_LIST)) {
            return new FriendPostListHelper(activity);
            // 公开 COS 列表
        } else if (viewType.equals(ViewType.HOME_PUBLIC_COS_LIST)) {
            return new PublicPostListHelper(activity);
            // 发现
        } else if (viewType.equals(ViewType.HOME_DISCOVER)) {
            return new DiscoverViewHelper(activity);
            // 消息
        } else if (viewType.equals(ViewType.MSG_COMMENT_LIST)) {
            return new MessageCommentListViewHelper(activity);
        } else if (viewType.equals(ViewType.MSG_PRAISE_LIST)) {
            return new MessageLikeListViewHelper(activity);
        } else if (viewType.equals(ViewType.MSG_SYS_LIST)) {
            return new MessageSysListViewHelper(activity);
            // 我的
        } else if (viewType.equals(ViewType.HOME_MINE)) {
            return new MineViewHelper(activity);
            // 发现-粉丝、关注
        } else if (viewType.equals(ViewType.DISCOVER_FANS) || viewType.equals(ViewType.DISCOVER_ATTENTION)) {
            // Fans and attention share one helper class, which receives the viewType string.
            return new FansAttentionListViewHelper(activity, viewType);
            // 热门COS
        } else if (viewType.equals(ViewType.DISCOVER_HOT_COS) || viewType.equals(ViewType.DISCOVER_HOT_BEST)) {
            // Hot COS and hot best likewise share one grid helper that is given the viewType.
            return new HotCosGridHelper(activity, viewType);
            // 搜索 - 用户
        } else if (viewType.equals(ViewType.SEARCH_USER)) {
            return new SearchUserListViewHelper(activity);
            // 搜索 - 作品
        } else if (viewType.equals(ViewType.SEARCH_WORKS)) {
            return new SearchWorksListViewHelper(activity);
        } else if (viewType.equals(ViewType.SEARCH_POST)) {
            return new SearchPostListViewHelper(activity);
        }

        // Reached for every type not matched above, for example SETTING_UPDATE or LOGIN_ATTENTION.
        return null;
    }

    /**
     * Only the two works tabs hand the tab URL to their helper; the home-page tabs build their
     * helpers from the activity alone. Any other type returns null.
     */
    public static IViewContainer createScrollableContentView(BaseActivity activity, TabInfo tabInfo) {
        String viewType = tabInfo.mTabViewType;
        // 作品 - 帖子列表
        if (viewType.equals(ViewType.WORKS_DETAIL_COS_LIST)) {
            return new WorksPostViewHelper(activity, tabInfo.mTabUrl);
            // 作品 - 热门角色
        } else if (viewType.equals(ViewType.WOEKS_DETAIL_HOT_ROLES)) {
            return new WorksHotRoleViewHelper(activity, tabInfo.mTabUrl);
            // 个人主页 - 帖子列表
        } else if (viewType.equals(ViewType.MINE_HOME_PAGE)) {
            return new HomePageCosListHelper(activity);
            // 个人主页 - 关于TA
        } else if (viewType.equals(ViewType.MINE_ABOUT_TA)) {
            return new WorksGridViewHelper(activity);
        }

        return null;
    }
}
