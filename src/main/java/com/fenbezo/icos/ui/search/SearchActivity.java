/*
 * Drives the search screen, which shows one of three panes under a search box: recommendations
 * (saved history plus hot tags paged ten at a time), suggestions fetched while the user types, and
 * a tabbed pager of works, user and post results. Typing goes through the TextWatcher, which
 * delays suggestion requests by 500 ms. Submitting by IME search key, search button, history row
 * or tag goes through onSearchClick, which stores the trimmed keyword for getSearchKeyWord,
 * refreshes the pager and records history. mIsUserInput tells the watcher whether a text change
 * came from the user or from a submitted search.
 */
package com.fenbezo.icos.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.AssociateListBean;
import com.fenbezo.icos.bean.SearchHistoryBean;
import com.fenbezo.icos.bean.SearchHotTagBean;
import com.fenbezo.icos.bean.SearchHotTagListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.ToastUtils;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.TabInfo;
import com.fenbezo.icos.ui.base.ViewPagerHelper;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.flowlayout.SreachTagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
	private ListView mHistoryListView;
	private AcgnAdapter<SearchHistoryBean> mHistoryAdapter;

	private ImageView mSearchBtn;
	private EditText mEditText;
	private ImageView mEditCancel;
	private View mHotTagContainer;
	private SreachTagFlowLayout mFlowLayout;

	private TabHost mSearchResultContainer;
	private ViewPagerHelper mSearchResultViewPagerHelper;

	private RelativeLayout mRecommendContent;
	private AssociateListView mAssociateList;
	private AssociateApiTask mApiTask;

	private SingleRequestTask mGetTagTask;

	private TextView mChangeTag;
	/**
	 * Last submitted keyword, trimmed and non-empty once set; stays "" until the first search and
	 * is what getSearchKeyWord returns.
	 */
	private String mSearchKeyword = "";

	/**
	 * Kept as a String because it is sent directly as the "count" parameter of the hot tag
	 * request.
	 */
	public static final String MAX_TAG_COUNT = "100";
	/**
	 * Page size for hot tags; the change-tag control is made visible only when more tags than this
	 * arrive.
	 */
	private static final int MAX_NUM = 10;

	/**
	 * Full hot tag list from the last successful tag request; null until then, and sliced into
	 * pages by getPageData.
	 */
	private ArrayList<SearchHotTagBean> mAllTags;

	/**
	 * Index of the hot tag page on screen; showNextPageTag advances it and getPageData resets it
	 * to 0 on wrap-around.
	 */
	private int mCurPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Runs before initView because initHistoryListView fills the history list from
		// HistoryManager.getList() right away.
		HistoryManager.init();
		initView();
		registerEvents();
	}

	private void registerEvents() {
		registerEvent(AcgnEvent.EVENT_RSS_CHANGE);
		registerEvent(AcgnEvent.EVENT_FOLLOW_CHANGE);
		registerEvent(AcgnEvent.EVENT_SEARCH_HISTORY_CHANGE);
	}

	@Override
	public void onEvent(AcgnEvent event) {
		// History changes reload the list; the other registered events (RSS and follow changes)
		// are passed to the result pager helper.
		if (event.isEvent(AcgnEvent.EVENT_SEARCH_HISTORY_CHANGE)) {
			updateHistoryList();
		} else {
			mSearchResultViewPagerHelper.onEvent(event);
		}
	}

	private void initView() {
		initTitle();
		initRecommendView();
		initAssociateList();
		initSearchResult();
	}

	private void initTitle() {
		mEditText = (EditText) findViewById(R.id.search_text);
		mEditText.setOnEditorActionListener(mEditorActionListener);
		mEditText.addTextChangedListener(mWatcher);
		mEditText.setOnClickListener(this);
		mEditText.setOnFocusChangeListener(mFocusChangeListener);

		mSearchBtn = (ImageView) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mEditCancel = (ImageView) findViewById(R.id.edit_cancel);
		mEditCancel.setOnClickListener(this);
	}

	// ------------------推荐内容---------------------
	private void initRecommendView() {
		initHistoryListView();
		initHotTagView();
	}

	private void initHistoryListView() {
		mRecommendContent = (RelativeLayout) findViewById(R.id.recommend_content);
		mHistoryListView = (ListView) findViewById(R.id.history_list);
		mHistoryAdapter = new AcgnAdapter<SearchHistoryBean>(
				HistoryItemViewHolder.class);
		mHistoryListView.setAdapter(mHistoryAdapter);
		mHistoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						SearchHistoryBean historyBean = mHistoryAdapter
								.getItem(position);
						onSearchClick(historyBean.content);
					}
				});
		// Fills the list once at startup; later changes arrive through EVENT_SEARCH_HISTORY_CHANGE
		// in onEvent.
		updateHistoryList();
	}

	private void updateHistoryList() {
		mHistoryAdapter.setData(getHistoryList());
	}

	private void initHotTagView() {
		mHotTagContainer = findViewById(R.id.search_tag_container);
		mChangeTag = (TextView) findViewById(R.id.change_tag);
		mChangeTag.setOnClickListener(this);
		mFlowLayout = (SreachTagFlowLayout) findViewById(R.id.flow_layout);
		mFlowLayout
				.setOnTagClickListener(new SreachTagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(SearchHotTagBean data) {
						// Taps with no tag data are ignored but still reported as handled.
						if (data != null) {
							onSearchClick(data.name);
						}
						return true;
					}
				});
		getTagData();
	}

	private void getTagData() {
		mGetTagTask = new SingleRequestTask(SearchHotTagListBean.class);
		ApiRequest request = new ApiRequest("/Api/Search/getTags");
		request.addParam("count", MAX_TAG_COUNT);
		mGetTagTask.pushRequest(request);
		mGetTagTask
				.registerListener(new ApiTask.IApiResponseListener<SearchHotTagListBean>() {
					@Override
					public boolean onResult(
							Response<SearchHotTagListBean> result) {
						// Any nonzero error code hides the whole hot tag block rather than showing
						// it empty.
						if (result.getErrorCode() != 0) {
							mHotTagContainer.setVisibility(View.GONE);
						} else {
							mHotTagContainer.setVisibility(View.VISIBLE);
							updateTagContainer(result);
						}
						return true;
					}
				});
		mGetTagTask.start();
	}

	/**
	 * 设置标签数据
	 */
	private void updateTagContainer(Response<SearchHotTagListBean> result) {
		mAllTags = result.getData().getList();
		if (mAllTags != null) {
			// For example, 25 tags make the change control visible, while 8 leave it as the layout
			// set it.
			if (mAllTags.size() > MAX_NUM) {
				mChangeTag.setVisibility(View.VISIBLE);
			}
			showFistPageTag();
		}
	}

	private void showFistPageTag() {
		mFlowLayout.updateTagData(getPageData(0));
	}

	private void showNextPageTag() {

		mCurPage++;

		mFlowLayout.updateTagData(getPageData(mCurPage));
	}

	private List<SearchHotTagBean> getPageData(int pageIndex) {
		int allSize = mAllTags.size();

		// wrap around to the first page once past the last tag
		if (pageIndex * MAX_NUM >= allSize) {
			pageIndex = 0;
			mCurPage = 0;
		}

		// With 25 tags, page 0 covers indices 0-9, page 1 covers 10-19 and page 2 covers 20-24;
		// asking for page 3 gives 30 >= 25, so the check above restarts at page 0. An empty list
		// gives begin and end of 0 and an empty page. The min calls keep the last page from
		// running past the end.
		int beginIndex = Math.min(pageIndex * MAX_NUM, allSize);
		int endIndex = Math.min((pageIndex + 1) * MAX_NUM, allSize);
		ArrayList<SearchHotTagBean> pageList = new ArrayList<>();
		for (int i = beginIndex; i < endIndex; i++) {
			pageList.add(mAllTags.get(i));
		}
		return pageList;
	}

	private List<SearchHistoryBean> getHistoryList() {
		return HistoryManager.getList();
	}

	// ------------------联想内容---------------------
	private void initAssociateList() {
		mAssociateList = (AssociateListView) findViewById(R.id.associate_list);
		mAssociateList.set(this);
	}

	private boolean mIsUserInput = true;
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			ViewUtils.setViewVisible(mEditCancel,
					(s != null && s.length() > 0));
			// Cancels any pending suggestion request so only the last change within 500 ms fires;
			// typing "a" then "ab" quickly sends one request for "ab".
			AcgnApp.removeCallbacks(mAssociateListRunnable);
			// Clearing the box restores the recommendation pane and hides both the suggestions and
			// the results.
			if (TextUtils.isEmpty(s)) {
				showRecommendView();
				hideAssociateList();
				hideResultView();
			} else {
				// A change made by onSearchClick arrives with mIsUserInput false and shows the
				// results instead of suggestions; the flag is then set back so later keystrokes
				// count as user input.
				if (mIsUserInput) {
					hideResultView();
					showAssociateList();
					AcgnApp.postDelayed(mAssociateListRunnable, 500L);
				} else {
					showResultView();
				}
				mIsUserInput = true;
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private Runnable mAssociateListRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads the box when it runs, not when it was posted, so the request uses the latest
			// input.
			refreshAssociateList(getCurInputText());
		}
	};

	private void refreshAssociateList(CharSequence s) {
		startAssociate(s.toString());
	}

	public void startAssociate(String keyword) {

		// Each call replaces mApiTask; the keyword is kept as the task tag for comparison when the
		// reply arrives.
		mApiTask = new AssociateApiTask(keyword);
		mApiTask.setTag(keyword);
		mApiTask.registerListener(new ApiTask.IApiResponseListener<AssociateListBean>() {
			@Override
			public boolean onResult(Response<AssociateListBean> result) {
				// The reply is shown only while the current input equals the tag of the task now
				// in mApiTask and the activity is not finishing; an error code clears the
				// suggestion list instead.
				if (getCurInputText().equals(mApiTask.getTag()) && !isFinishing()) {
					if (result.getErrorCode() != 0) {
						mAssociateList.updateList(null);
					} else {
						mAssociateList.updateList(result.getData().list);
					}
				}

				return true;
			}
		});
		mApiTask.start();
	}

	// ------------------搜索结果---------------------
	private void initSearchResult() {
		// Tabs appear in this order: works, users, posts.
		ArrayList<TabInfo> searchResultTabs = new ArrayList<TabInfo>();
		searchResultTabs.add(new TabInfo(getString(R.string.search_tab_works),
				"searchWorks"));
		searchResultTabs.add(new TabInfo(getString(R.string.search_tab_user),
				"searchUser"));
		searchResultTabs.add(new TabInfo(getString(R.string.search_tab_content),
				"searchPost"));
		mSearchResultContainer = (TabHost) findViewById(R.id.tabhost);
		mSearchResultViewPagerHelper = new ViewPagerHelper(this,
				mSearchResultContainer, searchResultTabs);
	}

	// ------------------公用事件---------------------
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_text:
				setEditCursor(true);
				break;
			case R.id.change_tag:
				showNextPageTag();
				break;
			case R.id.search_btn:
				onSearchClick(getCurInputText());
				break;
			case R.id.edit_cancel:
				// Clearing the text triggers the watcher's empty branch, which brings back the
				// recommendation pane.
				mEditText.setText(null);
				mEditText.requestFocus();
				break;
			default:
				break;
		}
	}

	private String getCurInputText() {
		return mEditText.getText().toString();
	}

	private void onSearchClick(String keyword) {
		// Input of only spaces trims to "", which is written back to the box before the prompt
		// toast.
		String s = keyword.trim();
		if (TextUtils.isEmpty(s)) {
			mEditText.setText(s);
			ToastUtils.showLimited(R.string.enter_keyword);
		} else {
			setEditCursor(false);
			// Set before setText so the watcher treats the change as a submitted search and shows
			// the results pane.
			mIsUserInput = false;
			mEditText.setText(s);
			// Stored before the pager refresh so result helpers reading getSearchKeyWord see the
			// new keyword.
			mSearchKeyword = s;
			Utils.hideInputMethod(mEditText);
			// 搜索结果页刷新
			mSearchResultViewPagerHelper.refreshOnForeground();
			// 记录搜索历史
			HistoryManager.add(s);
		}
	}

	private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The cursor is visible only while the box has focus; a submitted search hides it
			// again through setEditCursor(false).
			setEditCursor(hasFocus);
		}
	};

	private void setEditCursor(boolean isEditFocus) {
		mEditText.setCursorVisible(isEditFocus);
	}

	private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action submits; other actions return false so the default
			// handling runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				onSearchClick(getCurInputText());
				return true;
			}
			return false;
		}
	};

	private void showResultView() {
		mSearchResultContainer.setVisibility(View.VISIBLE);
	}

	private void hideResultView() {
		mSearchResultContainer.setVisibility(View.GONE);
	}

	private void showAssociateList() {
		mAssociateList.setVisibility(View.VISIBLE);
	}

	private void hideAssociateList() {
		mAssociateList.setVisibility(View.GONE);
		// Also drops the shown suggestions so old entries don't reappear when the list is shown
		// again.
		mAssociateList.updateList(null);
	}

	private void showRecommendView() {
		mRecommendContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Read by SearchPostListViewHelper through the top activity to build its request.
	 */
	public String getSearchKeyWord() {
		return mSearchKeyword;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is only saved while the result view is shown
		if (mSearchResultContainer.getVisibility() == View.VISIBLE) {
			super.onSaveInstanceState(outState);
		}
	}

}
