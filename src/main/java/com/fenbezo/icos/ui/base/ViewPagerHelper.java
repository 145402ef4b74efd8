/*
 * Builds a tabbed pager: a TabHost whose tabs are only indicators, above a ViewPager whose pages
 * are BaseFragment instances made by MainFactory and held by a FragmentStatePagerAdapter. A tab
 * click and a swipe both end in the tab-change listener, which sends the page at mPageIndex to the
 * background, stores the new index, moves the pager if needed and brings the new page forward.
 * mPageIndex is the shared record of the foreground page. The IViewContainer callbacks are
 * forwarded either to the fragment at that index or to every position.
 */
package com.fenbezo.icos.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.MainFactory;

import java.util.ArrayList;

public class ViewPagerHelper implements TabHost.TabContentFactory, IViewContainer {

    private static final String TAG = "ViewPagerHelper";
    /**
     * The pager keeps this many pages alive on each side of the current one, so with three tabs
     * all three fragments stay attached.
     */
    private static final int DEFAULT_OFF_SCREEN_PAGE_LIMIT = 2;
    private static final int DEFAULT_PAGE_INDEX = 0;

    /**
     * Passing this as viewPageId leaves the pager with the id it has in the layout.
     */
    private static final int NULL_ID = -1;
    protected TabHost mTabHost;


    private FragmentManager mFragmentManager;
    private ViewPager mViewPager;
    private View mRootView;
    private ViewPagerAdapter mViewPagerAdapter;

    protected ArrayList<TabInfo> mTabInfos;
    /**
     * Set by the constructor, and afterwards only through setPageIndex, which the two listeners
     * call.
     */
    protected int mPageIndex;

    private Activity mActivity;
    private ArrayList<View> mRedPointList = new ArrayList<View>();

    public ViewPagerHelper(Activity activity, ArrayList<TabInfo> subTabList, int tabIndex) {
        this(activity, null, subTabList, tabIndex, DEFAULT_PAGE_INDEX);
    }

    public ViewPagerHelper(Activity activity, View parentView, ArrayList<TabInfo> subTabList) {
        this(activity, parentView, subTabList, NULL_ID, DEFAULT_PAGE_INDEX);
    }

    /**
     * mActivity and mTabInfos are assigned before initView because it reads both. A null
     * parentView means the layout from getContentLayoutId is inflated, and that view must hold
     * R.id.pager, R.id.tabhost and android.R.id.tabs. getContentLayoutId, setTabWidgetStyle and
     * initTabHost are called from here, so an override runs before a subclass's own field
     * initializers.
     */
    public ViewPagerHelper(Activity activity,
                           View parentView,
                           ArrayList<TabInfo> subTabList,
                           int viewPageId,
                           int pageIndex) {
        mActivity = activity;
        mPageIndex = pageIndex;
        mTabInfos = subTabList;

        initView(parentView == null ? ViewUtils.getInflater().inflate(getContentLayoutId(), null) : parentView,
                viewPageId, pageIndex);
    }

    protected int getContentLayoutId() {
        return R.layout.tab_viewpager_content;
    }

    /**
     * The pager and its adapter are set up before the tab host because adding and selecting tabs
     * can fire the tab-change listener, which reads mViewPager and the adapter.
     */
    private void initView(View parentView, int viewPageId, int pageIndex) {
        mRootView = parentView;
        initViewPager(parentView, viewPageId);
        setTabWidgetStyle(parentView);
        initTabHost(parentView, pageIndex);
    }

    private void initViewPager(View parentView, int viewPageId) {
        mViewPager = (ViewPager) parentView.findViewById(R.id.pager);
        setId(viewPageId);
        mFragmentManager = mActivity.getFragmentManager();

        mViewPagerAdapter = new ViewPagerAdapter(mFragmentManager);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOffscreenPageLimit(DEFAULT_OFF_SCREEN_PAGE_LIMIT);

    }


    /**
     * Only the fragment at mPageIndex is brought forward, and getFragment may create it first if
     * the adapter holds none for that index.
     */
    private void loadPage() {
        synchronized (this) {
            BaseFragment fragment = getFragment(mPageIndex);
            if (fragment != null) {
                fragment.onForeground();
            }
        }
    }

    /**
     * A real id is shifted by one before it goes on the pager, so viewPageId 5 gives the pager id
     * 6.
     */
    private void setId(int viewPageId) {
        if (viewPageId != NULL_ID) {
            mViewPager.setId(viewPageId + 1);
        }
    }


    protected void setTabWidgetStyle(View contentView) {
        // if you wanna set style, do here
    }


    public void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

    /**
     * Adds one tab per mTabInfos entry and selects pageIndex, then returns the tab count. With an
     * empty list no tab is added or selected. The tab strip is shown only when there are at least
     * two tabs.
     */
    protected int initTabHost(View parentView, int pageIndex) {
        mTabHost = (TabHost) parentView.findViewById(R.id.tabhost);
        mTabHost.setup();
        mTabHost.clearAllTabs();
        mTabHost.setOnTabChangedListener(mTabChangeListener);
        int size = mTabInfos.size();
        if (size > 0) {
            int tabWidth = caculateTabWidth(size);
            for (int i = 0; i < size; ++i) {
                addTab(i, mTabInfos.get(i).mTabName, tabWidth);
            }
            TabWidget tabWidget = (TabWidget) parentView.findViewById(android.R.id.tabs);
            tabWidget.focusCurrentTab(pageIndex);

            mTabHost.setCurrentTab(pageIndex);
        }

        setTabWidget(parentView, size);

        return size;


    }

    protected void setTabWidget(View parentView, int size) {
        TabWidget tabWidget = (TabWidget) parentView.findViewById(android.R.id.tabs);
        ViewUtils.setViewVisible(tabWidget, size > 1);
    }

    private int caculateTabWidth(int size) {
        // Example: a 1080 px screen, a 40 px margin and 4 tabs give (1080 - 40) / 4 = 260 px per
        // tab. If the minimum dimension were 300 px, 300 would win and the tabs together would be
        // wider than the screen.
        int tabWidth = (ViewUtils.getPhonePixels()[0] - tabWidgetMargin()) / size;
        int minWidth = (int) mActivity.getResources().getDimension(R.dimen.sub_tab_item_width);
        return Math.max(tabWidth, minWidth);
    }

    protected int tabWidgetMargin() {
        return ViewUtils.getDimenPx(R.dimen.sub_tab_margin);
    }


    private void addTab(int tabIndex, String tabName, int tabWidth) {

        View tab = getSubTabWidgetView();
        View parentView = tab.findViewById(R.id.tab_parent);
        // The cast requires tab_parent to sit inside a RelativeLayout in the item layout, because
        // the inflated root itself has no layout params.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) parentView.getLayoutParams();
        params.width = tabWidth;
        TextView tabText = (TextView) tab.findViewById(R.id.tab_text);
        tabText.setText(tabName);

        // The tag is the tab's index as text, which onTabChanged parses back with
        // Integer.parseInt.
        mTabHost.addTab(
                mTabHost.newTabSpec(String.valueOf(tabIndex)).setIndicator(tab)
                        .setContent(this));
    }

    protected View getSubTabWidgetView() {
        return ViewUtils.getInflater().inflate(getTabItemLayoutId(), null);
    }

    protected int getTabItemLayoutId() {
        return R.layout.sub_tab_item;
    }


    public int getPageIndex() {
        return mPageIndex;
    }

    private void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public ArrayList<TabInfo> getTabInfos() {
        return mTabInfos;
    }

    private void scrollToCurrentTab(int position) {
        mTabHost.getTabWidget();
    }

    protected BaseFragment createFragment(int position) {
        TabInfo info = mTabInfos.get(position);
        BaseFragment acgnFragment = MainFactory.createFragment(info, position);
        acgnFragment.setViewPageHelper(this);
        return acgnFragment;
    }


    /**
     * Every tab gets an empty placeholder view because the pager, not the TabHost, shows the page
     * content.
     */
    @Override
    public View createTabContent(String tag) {
        return new View(mActivity);
    }


    public void showRedPoint(int index) {
        mRedPointList.get(index).setVisibility(View.VISIBLE);
    }

    public void hideRedPoint(int index) {
        mRedPointList.get(index).setVisibility(View.GONE);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void onForeground() {
        loadPage();
    }

    /**
     * Every position is visited, not only created ones, so getFragment can create a fragment that
     * was never shown just to send it to the background.
     */
    @Override
    public void onBackground() {
        for (int i = 0; i < mViewPagerAdapter.getCount(); ++i) {
            BaseFragment baseFragment = getFragment(i);
            if (baseFragment != null)
                baseFragment.onBackground();
        }
    }

    @Override
    public void onEvent(AcgnEvent event) {
        // Once the activity is finishing, events are dropped. Otherwise every position gets the
        // event, with fragments created on demand as in onBackground.
        if (!mActivity.isFinishing()) {
            for (int i = 0; i < mViewPagerAdapter.getCount(); ++i) {
                BaseFragment baseFragment = getFragment(i);
                if (baseFragment != null)
                    baseFragment.onEvent(event);
            }
        }
    }

    @Override
    public void refreshOnForeground() {
        BaseFragment baseFragment = getFragment(mPageIndex);
        if (baseFragment != null) {
            baseFragment.refreshOnForeground();
        }
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for that position, or builds
     * one through getItem.
     */
    protected BaseFragment getFragment(int pageIndex) {
        return (BaseFragment) mViewPagerAdapter.instantiateItem(mViewPager, pageIndex);
    }


    /**
     * The count follows mTabInfos, so that list must match the tabs added in initTabHost.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return mTabInfos.size();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // The tab moves before the index is stored, so the tab listener sends the page shown
            // until now to the background; it finds getCurrentItem() equal to position and does
            // not move the pager again.
            mTabHost.setCurrentTab(position);
            setPageIndex(position);
            scrollToCurrentTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //nothing to do.
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            //nothing to do.
        }
    }

    private final TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Order matters. The page at the old mPageIndex goes to the background, then the index
            // updates, then the new page comes forward. A swipe reaches here too, before the
            // pager's listener stores the new index.
            if (!mActivity.isFinishing()) {
                int position = Integer.parseInt(tabId);
                // This runs before setPageIndex so that the page being left, not the new one, gets
                // onBackground.
                getFragment(mPageIndex).onBackground();
                setPageIndex(position);
                // After a swipe the pager is already at position, so the call is skipped. The
                // false argument jumps without the scroll animation.
                if (mViewPager.getCurrentItem() != position) {
                    mViewPager.setCurrentItem(position, false);
                }
                loadPage();
            }
        }
    };
}
