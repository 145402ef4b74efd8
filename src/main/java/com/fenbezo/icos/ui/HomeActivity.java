/*
 * The main screen: a TabHost with three tabs (home, discover, me), each built on first demand by a
 * content factory into an IViewContainer page held in mHomeTabPages. mCurTab is the shared
 * selection. It survives recreation through the saved Bundle and decides which page gets
 * onForeground/onBackground from the lifecycle methods and tab switches. While resumed, the
 * activity observes IssueManager and swaps the home tab's publish button for a spinning
 * in-progress image or a failure button. Registered app events go to every built page. A second
 * back press within two seconds exits the app.
 */
package com.fenbezo.icos.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.PraiseResultBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StatisHelper;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.IViewContainer;
import com.fenbezo.icos.ui.base.ImgTextView;
import com.fenbezo.icos.ui.base.TabInfo;
import com.fenbezo.icos.ui.base.TitleTabViewPagerHelper;
import com.fenbezo.icos.ui.discover.DiscoverViewContainerHelper;
import com.fenbezo.icos.ui.issue.AlbumActivity;
import com.fenbezo.icos.ui.issue.IssueActivity;
import com.fenbezo.icos.ui.issue.IssueManager;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.mine.settings.SettingsActivity;
import com.fenbezo.icos.ui.mine.upgrade.UpgradeManager;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
        TabHost.OnTabChangeListener, IssueManager.IssueObserver {
    /**
     * Bundle key under which the selected tab index is saved and restored.
     */
    private static final String CUR_TAB = "homeCurTab";
    /**
     * Window in milliseconds in which a second back press exits; a later press only shows the hint
     * again.
     */
    private static final int BACK_TO_EXIT_TIME_SPAC = 2000;
    private static final int TAB_COUNT = 3;
    /**
     * The tab indices double as TabSpec tags ("0".."2"), as positions in mNavBarViewIds and as
     * slots in mHomeTabPages, so they must stay 0..TAB_COUNT-1 in this order.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_DISCOVER = 1;
    private static final int TAB_ME = 2;

    private int mCurTab = 0; // 当前tab
    private int[] mNavBarViewIds = { R.id.nav_bar_home,
            R.id.nav_bar_discover, R.id.nav_bar_me };
    /**
     * Index 0 is the unselected color and 1 the selected one; setTabBtnSelected picks between them
     * with the same 0/1 it uses as drawable level.
     */
    private int[] mNavBarTextColor = { R.color.text_color_default,
            R.color.text_color_highlight };

    private TabHost mTabHost;

    // 最后一次点击返回键的时间
    private long mLastBackTime;
    private View mTitleLayout;
    private ImgTextView mTitleText;

    private View mAddBtn;
    private ImageView mIssueAnimImg;
    private ImageView mIssueFailBtn;
    private Animation mIssueAnim;
    private View mSettings;
    
    /**
     * Slots stay null until the TabHost asks the factory for that tab's content, which is why
     * onEvent skips nulls.
     */
    private IViewContainer[] mHomeTabPages;
    
    /**
     * Lets the first changeTab run even when the target equals mCurTab, so the restored tab's
     * button and title get their selected look.
     */
    private boolean mIsInited = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A tab restored from a previous instance is selected by initTab below instead of tab
            // 0.
            mCurTab = savedInstanceState.getInt(CUR_TAB);
        }
        LogUtils.d(TAG, "@@@@@@onCreate curTab:" + mCurTab);
        setContentView(R.layout.home_activity);

        mAddBtn = findViewById(R.id.nav_bar_add);

        mIssueAnimImg = (ImageView) findViewById(R.id.issue_anim_img);
        mIssueFailBtn = (ImageView) findViewById(R.id.issue_fail_btn);
        mIssueAnim = AnimationUtils.loadAnimation(this,
                R.anim.rotating);
        // A linear interpolator keeps the rotation at constant speed, so repeated cycles show no
        // easing pause.
        mIssueAnim.setInterpolator(new LinearInterpolator());

        mSettings = findViewById(R.id.nav_bar_setting);
        mTitleLayout = findViewById(R.id.home_title_layout);
        mTitleText = (ImgTextView) findViewById(R.id.title_text);

        initTab();
        registerEvents();
        UpgradeManager.startBackgroundCheck();
    }
    
    private void registerEvents() {
        registerEvent(AcgnEvent.EVENT_LOGIN_CHANGE);
        registerEvent(AcgnEvent.EVENT_DEL_COMMENT);
        registerEvent(AcgnEvent.EVENT_SEND_COMMENT);
        registerEvent(AcgnEvent.EVENT_DEL_POST);
        registerEvent(AcgnEvent.EVENT_SEND_POST);
        registerEvent(AcgnEvent.EVENT_PRAISE_CHANGE);
        registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
        registerEvent(AcgnEvent.EVENT_RSS_CHANGE);
        registerEvent(AcgnEvent.EVENT_USER_INFO_CHANGE);
        registerEvent(AcgnEvent.EVENT_COLLECT_CHANGE);
        registerEvent(AcgnEvent.EVENT_PUSH_MSG);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // A failure in the superclass save is ignored, so the tab index below is still stored.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            
        }
        outState.putInt(CUR_TAB, mCurTab);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the publish controls on return to the screen, since the issue state may have
        // changed while the activity was stopped.
        if (mCurTab == TAB_HOME) {
            updateRightBtn(TAB_HOME);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only the visible tab's page is told it is in the foreground; the matching onBackground
        // call is in onPause.
        mHomeTabPages[mCurTab].onForeground();
        // The observer is attached only between onResume and onPause, so update() does not run
        // while the screen is paused.
        IssueManager.getInstance().attach(HomeActivity.this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mHomeTabPages[mCurTab].onBackground();
        IssueManager.getInstance().detach(HomeActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initTab() {
        mHomeTabPages = new IViewContainer[TAB_COUNT];
        mTabHost = (TabHost) findViewById(R.id.home_page_view);
        mTabHost.setup();
        // All tabs are added before changeTab so setCurrentTab has a target. The listener is set
        // only afterwards, so this initial selection does not call onTabChanged; updateRightBtn is
        // called directly instead.
        for (int i = 0; i < TAB_COUNT; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(i));
            tabSpec.setIndicator("");
            tabSpec.setContent(mTabContentFactory);
            mTabHost.addTab(tabSpec);
        }
        changeTab(mCurTab);
        mTabHost.setOnTabChangedListener(HomeActivity.this);
        updateRightBtn(mCurTab);
        mIsInited = true;
    }

    private final TabHost.TabContentFactory mTabContentFactory = new TabHost.TabContentFactory() {

        @Override
        public View createTabContent(String tag) {
            // The tag is the index given to newTabSpec in initTab; an index outside the three
            // cases yields null content.
            int index = Integer.valueOf(tag);
            View view = null;
            switch (index) {
            case TAB_HOME: {
                view = createHome(index);
                break;
            }
            case TAB_DISCOVER: {
                view = createDiscover();
                break;
            }
            case TAB_ME: {
                view = createMine();
                break;
            }
            default:
                break;
            }
            return view;
        }
    };

    private View createHome(int curTab) {
        ArrayList<TabInfo> homeSubTab = new ArrayList<TabInfo>();
        homeSubTab.add(new TabInfo(getString(R.string.sub_tab_friends_cos),
                ViewType.HOME_FRIENDS_COS_LIST));
        homeSubTab.add(new TabInfo(getString(R.string.sub_tab_public_cos),
                ViewType.HOME_PUBLIC_COS_LIST));
        mHomeTabPages[TAB_HOME] = new TitleTabViewPagerHelper(
                HomeActivity.this, homeSubTab, curTab);
        return mHomeTabPages[TAB_HOME].getRootView();
    }

    private View createDiscover() {
        // The discover page combines a search header, which opens the search screen when tapped,
        // with a content view built for HOME_DISCOVER.
        DiscoverViewContainerHelper container = new DiscoverViewContainerHelper(
        		createDiscoverHeader(), MainFactory.createContentView(this,
                        ViewType.HOME_DISCOVER));
        mHomeTabPages[TAB_DISCOVER] = container;
        return mHomeTabPages[TAB_DISCOVER].getRootView();
    }

    /** 发现标头Header */
	private View createDiscoverHeader() {
		LayoutInflater inflater = ViewUtils.getInflater();
		View searchLayout = inflater.inflate(
				R.layout.home_found_search_header, null);
		searchLayout.findViewById(R.id.search_header).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    ActivityUtils.goToSearchActivity(HomeActivity.this);
					}
				});
		return searchLayout;
	}


    private View createMine() {
        mHomeTabPages[TAB_ME] = MainFactory.createContentView(this,
                        ViewType.HOME_MINE);
        return mHomeTabPages[TAB_ME].getRootView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.nav_bar_home:
            changeTab(TAB_HOME);
            break;
        case R.id.nav_bar_discover:
            changeTab(TAB_DISCOVER);
            break;
        case R.id.nav_bar_me:
            changeTab(TAB_ME);
            break;
        case R.id.nav_bar_add:
            StatisHelper.onEvent("homepage_publish");
            gotoAlbum();
            break;
        case R.id.issue_fail_btn:
        // The failure button and the in-progress image both open the issue screen.
        case R.id.issue_anim_img:
            gotoIssue();
            break;
        case R.id.nav_bar_setting:
            gotoSettings();
            break;
        default:
            break;
        }
    }

    private void changeTab(int targetTab) {
        // Reselecting the current tab does nothing once initialization is done.
        if (mCurTab == targetTab && mIsInited)
            return;
        int oldTab = mCurTab;
        // mCurTab is updated before setCurrentTab because setCurrentTab notifies onTabChanged,
        // which calls onForeground on mHomeTabPages[mCurTab] and so must see the new tab.
        mCurTab = targetTab;
        mTabHost.setCurrentTab(targetTab);
        // On the first call from initTab, oldTab equals the target, so no button is deselected and
        // no page is sent to the background.
        if (oldTab != mCurTab) {
            TextView oldTabBtn = (TextView) findViewById(mNavBarViewIds[oldTab]);
            setTabBtnSelected(oldTabBtn, false);
            mHomeTabPages[oldTab].onBackground();
        }
        TextView selectTab = (TextView) findViewById(mNavBarViewIds[mCurTab]);
        setTabBtnSelected(selectTab, true);
        updateTitle();
    }
    
    private void updateTitle() {
		// Home and discover hide the title bar; only the me tab shows it, with its own text.
		if (mCurTab == TAB_HOME) {
			mTitleLayout.setVisibility(View.GONE);
		} else if (TAB_DISCOVER == mCurTab) {
			mTitleLayout.setVisibility(View.GONE);
			mTitleText.setImgText(R.drawable.discover_title);
		} else if (TAB_ME == mCurTab) {
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleText.setText(R.string.nav_bar_me);
		}
	}

    private void setTabBtnSelected(TextView tabBtn, boolean isSelected) {
        int textColorIndex = isSelected ? 1 : 0;
		// getCompoundDrawables returns left, top, right, bottom, so index 1 is the icon above the
		// text.
		int topDrawableIndex = 1;
        Drawable topDrawable = tabBtn.getCompoundDrawables()[topDrawableIndex];
        topDrawable.setLevel(textColorIndex);
        int color = getResources().getColor(
                mNavBarTextColor[textColorIndex]);
        tabBtn.setTextColor(color);
    }

    private void gotoAlbum() {
	    // Publishing requires an account; without one the login screen opens instead of the album.
	    if (AccountManager.hasLogined()) {
		    startActivity(AlbumActivity.class);
	    } else {
	        ActivityUtils.goToLogin(HomeActivity.this);
	    }
    }
    
    private void gotoIssue() {
		startActivity(IssueActivity.class);
    }
    
    private void gotoSettings() {
    	startActivity(SettingsActivity.class);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Parses the tag, for example "2" gives 2, and uses it only for the right-side buttons;
        // the page brought forward is chosen by mCurTab.
        int index = Integer.valueOf(tabId);
        updateRightBtn(index);
        mHomeTabPages[mCurTab].onForeground();
    }
    
    private void updateRightBtn(int tabId) {
        // On home, settings is hidden and the issue state decides which of add, progress or
        // failure is shown; other tabs hide all three, and only the me tab shows settings.
        if (tabId == TAB_HOME) {
            mSettings.setVisibility(View.GONE);
            updateIssueBtn(tabId);
        } else {
            mIssueAnimImg.clearAnimation();
            mIssueAnimImg.setVisibility(View.GONE);
            mIssueFailBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.GONE);
            if (TAB_ME == tabId) {
                mSettings.setVisibility(View.VISIBLE);
            } else {
                mSettings.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void update() {
        updateIssueBtn(mCurTab);
    }
    private void updateIssueBtn(int tabId) {
        if (tabId == TAB_HOME) {
            int issueState = IssueManager.getInstance().getState();
            // 2: 发布失败；1: 发布中
            if (IssueManager.STATE_FAIL == issueState) {
                mAddBtn.setVisibility(View.GONE);
                mIssueFailBtn.setVisibility(View.VISIBLE);
                mIssueAnimImg.setVisibility(View.GONE);
                mIssueAnimImg.clearAnimation();
            } else if (IssueManager.STATE_ISSUING == issueState) {
                // The animation starts only when the image is not yet visible, so repeated updates
                // during one publish do not restart the rotation.
                if (mIssueAnimImg.getVisibility() != View.VISIBLE) {
                    mAddBtn.setVisibility(View.GONE);
                    mIssueFailBtn.setVisibility(View.GONE);
                    mIssueAnimImg.setVisibility(View.VISIBLE);
                    mIssueAnimImg.startAnimation(mIssueAnim);
                }
            } else {
                // Any state other than fail or issuing shows the plain add button and stops the
                // animation.
                mAddBtn.setVisibility(View.VISIBLE);
                mIssueFailBtn.setVisibility(View.GONE);
                mIssueAnimImg.setVisibility(View.GONE);
                mIssueAnimImg.clearAnimation();
            }
        }
    }
    
    @Override
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_PRAISE_CHANGE)) {
            PraiseResultBean praiseResultBean = event.getData();
            // The flower animation plays only for a new praise, not an un-praise, and only while
            // this screen is in front.
            if (praiseResultBean.isPraised && isOnForeground()) {
                mFlowerAnimView.show();
            }
        }
        // Every page built so far receives the event, not just the visible one, so hidden tabs
        // stay current.
        for (IViewContainer tabView : mHomeTabPages) {
            if (tabView != null) {
                tabView.onEvent(event);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // mLastBackTime starts at 0, so the first press always shows the hint. Pressing at t and
        // again at t+1500 ms exits, while t+2500 ms shows the hint again and restarts the window.
        if (System.currentTimeMillis() - mLastBackTime <= BACK_TO_EXIT_TIME_SPAC) {
            super.onBackPressed();
            AcgnApp.getInstance().exit();
        } else {
            ToastUtils.show(R.string.back_to_exit_msg);
            mLastBackTime = System.currentTimeMillis();
        }
    }

}
