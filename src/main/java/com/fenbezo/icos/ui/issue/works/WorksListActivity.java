/*
 * Shows a pull-to-refresh list of works loaded from "/api/works/allworks" and returns the tapped
 * work's name and id as the activity result before finishing. After a successful load, onResult
 * sorts the list and builds a first-letter index for the side bar. It then fills a header with
 * works whose hot value is positive and keeps a full copy of the list in mWorksListData. While the
 * search box has focus, each edit filters that copy by name or spell, and losing focus restores
 * it. The static sIsItemShowLetter flag tells the row view holder whether group letters are drawn.
 */
package com.fenbezo.icos.ui.issue.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.base.SingleRequestTask;
import com.fenbezo.icos.bean.WorksListBean;
import com.fenbezo.icos.bean.WorksListItemBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.StringUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AbsItemViewHolder;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.pulltorefresh.AbsPullToRefreshHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class WorksListActivity extends BaseActivity implements ApiTask.IApiResponseListener<WorksListBean> {
    
    /**
     * Static because WorksListItemViewHolder is a static nested class that cannot reach instance
     * fields; true while the full list is shown and false while filtered results are shown.
     */
    private static boolean sIsItemShowLetter = true;
    
    /**
     * Maps a group letter to the ListView position of that group's first work; positions are one
     * higher than adapter indexes because of the header view.
     */
    private HashMap<String, Integer> mFristCharIdxs;
    
    /**
     * Whole-string match whose first character is an ASCII letter; the rest may be anything except
     * line terminators, since '.' does not match them by default.
     */
    private static final String FIRST_CHAR_IS_LETTER = "^[A-Za-z].{0,}";

    private AcgnAdapter<WorksListItemBean> mAdapter;
    
    /**
     * Full list kept as the base for filtering and for restoring the list when search ends.
     */
    private ArrayList<WorksListItemBean> mWorksListData = new ArrayList<WorksListItemBean>();

    private ListView mListView;
    
    private AbsPullToRefreshHelper mRefreshHelper;
    
    private HotWorksViewHepler mHotWorksViewHepler;
    
    private EditText mSearchEditText;

    private View mCancelSearchBtn;
    
    private View mDelSearchTextBtn;
    
    private View mSearchCoverView;
    
    private SideBarView mSideBarView;
    private TextView mDialogText;
    
    private PromptLayoutHelper mPromptLayoutHelper;
    
    private View mSearchLayout;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_workslist_activity);
        // Reset here because a static field keeps its value from any earlier instance of this
        // activity.
        sIsItemShowLetter = true;
        mFristCharIdxs = new HashMap<String, Integer>();
        
        mSearchEditText = (EditText) findViewById(R.id.search_text);
        mCancelSearchBtn = findViewById(R.id.cancel_search_btn);
        mDelSearchTextBtn = findViewById(R.id.del_search_text_btn);
        mSearchCoverView = findViewById(R.id.search_cover_layer);
        mSideBarView = (SideBarView) findViewById(R.id.side_bar_view);
        
        mDialogText = (TextView) findViewById(R.id.dialog_text);
        mListView = (ListView) findViewById(R.id.list);
        mSearchLayout = findViewById(R.id.search_layout);
        
        // The header is added before initList sets the adapter; on older ListView versions
        // addHeaderView is not allowed after setAdapter.
        initListViewHeader();
        initList();
        initRefreshHepler();
        initSearchListener();
        initSideBar();
    }

    /**
     * 初始化listview 头
     */
    private void initListViewHeader() {
        mHotWorksViewHepler = new HotWorksViewHepler(this);
        
        // The header takes list position 0, so adapter item i sits at list position i + 1; the
        // click handler and the letter index both rely on this offset.
        mListView.addHeaderView(mHotWorksViewHepler.getConvertView());
        
        mHotWorksViewHepler.setVisibility(false);
    }
    
    private void initList() {
        mAdapter = new AcgnAdapter<WorksListItemBean>(WorksListItemViewHolder.class);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the hot-works header; for example, tapping position 3 selects
                // adapter item 2.
                if (position >= 1) {
                    WorksListItemBean works = (WorksListItemBean) mAdapter.getItem(position - 1);
                    setWorksSelect(works);
                }
            }
        });
    }
    
    private void initRefreshHepler() {
        PullToRefreshLayout currentPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshHelper = new AbsPullToRefreshHelper(this, currentPullToRefreshLayout) {

            @Override
            public ApiTask onCreateApiTask() {
                return createApiTask();
            }
        };

        mPromptLayoutHelper = mRefreshHelper.getPromptLayoutHelper();
        
        // Only pull-down reload is allowed; startLoad calls onCreateApiTask, which builds the
        // request whose response arrives in onResult.
        mRefreshHelper.setCanPullUp(false);
        mRefreshHelper.startLoad();
    }
    
    private void initSearchListener() {
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus marks search mode: gaining it prepares the search views, and losing it
                // (cancel button or back) leaves search and restores the full list.
                if (hasFocus) {
                    showSearch();
                } else {
                    sIsItemShowLetter = true;
                    cancelSearch();
                }
            }
        });
        
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-filters from mWorksListData; trimming makes whitespace-only text
                // count as blank.
                filterData(s.toString().trim());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
    private void filterData(String filterStr) {
        mPromptLayoutHelper.hide();
        // A blank query brings back the full list with letters, side bar, cover layer and header.
        if (StringUtils.isBlank(filterStr)) {
            sIsItemShowLetter = true;
            mAdapter.clearData();
            mSideBarView.setVisibility(View.VISIBLE);
            mSearchCoverView.setVisibility(View.VISIBLE);
            mHotWorksViewHepler.setVisibility(true);
            mAdapter.setData(mWorksListData);
        } else {
            ArrayList<WorksListItemBean> filterData = new ArrayList<WorksListItemBean>();
            
            WorksListItemBean itemData;
            for (int i = 0; i < mWorksListData.size(); i++) {
                itemData = mWorksListData.get(i);
                // Case-sensitive substring test on name or spell, so "ab" matches spell "abc" but
                // not "ABC".
                if (itemData.name.contains(filterStr) || itemData.spell.contains(filterStr)) {
                    filterData.add(itemData);
                }
            }
            
            mSearchCoverView.setVisibility(View.GONE);
            mSideBarView.setVisibility(View.GONE);
            
            // With no match only the prompt is shown; the adapter keeps its previous rows and the
            // letter flag is left unchanged.
            if (filterData.size() == 0) {
                mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_SEARCH_WORKS);
            } else {
                mHotWorksViewHepler.setVisibility(false);
                sIsItemShowLetter = false;
                mAdapter.setData(filterData);
            }
        }
    }
    
    private void initSideBar() {
        
        mSideBarView.setTextView(mDialogText);
        
        mSideBarView.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String touchLetter) {
                // Letters with no works are not in the map, so touching them does nothing; the
                // heart letter maps to position 0, the header.
                if (mFristCharIdxs.containsKey(touchLetter)) {
                    mListView.setSelection(mFristCharIdxs.get(touchLetter));  
                }
            }
        });
    }
    
    private ApiTask createApiTask() {
        ApiRequest request = new ApiRequest("/api/works/allworks");
        SingleRequestTask task = new SingleRequestTask(WorksListBean.class);
        task.pushRequest(request);
        task.registerListener(this);
        return task;
    }
    
    /**
     * Search mode is defined only by the search box having focus.
     */
    private boolean isSearchIng() {
        return mSearchEditText.hasFocus();
    }

    @Override
    public boolean onResult(Response<WorksListBean> result) {
        boolean isSuccess = false;
        
        // On a non-zero error code the list and views are left as they were and false is returned.
        if (result.getErrorCode() == 0) {
            ArrayList<WorksListItemBean> listData = result.getData().getList();
            // Sorting comes first so the letter index, the header and the adapter all see the same
            // order; sortData also writes mFristLetter into the beans.
            sortData(listData);
            setHotWorks(listData);
            mWorksListData.clear();
            mWorksListData.addAll(listData);
            mAdapter.setData(listData);
            
            // The search bar and side bar appear only after a successful load.
            mSearchLayout.setVisibility(View.VISIBLE);
            mSideBarView.setVisibility(View.VISIBLE);
            
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 数据排序,用于字母分类
     * 
     * @param listData
     */
    private void sortData(ArrayList<WorksListItemBean> listData) {
        if (listData != null) {
            Collections.sort(listData, new Comparator<WorksListItemBean>() {

                @Override
                public int compare(WorksListItemBean lhs, WorksListItemBean rhs) {
                    
                    // Spells whose trimmed form starts with an ASCII letter sort before all
                    // others. Within each group the order ignores case, so one letter forms one
                    // run, e.g. "abc" before "123" and "Abc", "abc" before "Bcd".
                    boolean leftFirstCharIsLetter = lhs.spell.trim().matches(FIRST_CHAR_IS_LETTER);
                    
                    if (leftFirstCharIsLetter == rhs.spell.trim().matches(FIRST_CHAR_IS_LETTER)) {
                        return lhs.spell.trim().compareToIgnoreCase(rhs.spell.trim());
                    } else {
                        return leftFirstCharIsLetter ? -1 : 1;
                    }
                }
            });
            
            String curFirstChar;
            String fistChar = null;
            
            WorksListItemBean itemData;
            // The index is rebuilt on each load; the heart letter is fixed at position 0, the
            // header.
            mFristCharIdxs.clear();
            mFristCharIdxs.put(SideBarView.HEART_LETTER, 0);
            
            // Walks the sorted list and marks only the first work of each group. For example,
            // spells "abc", "Abd", "bcd", "123" give A at 1, B at 3 and # at 4.
            for (int i = 0; i < listData.size(); i++) {
                itemData = listData.get(i);
                String spell = itemData.spell.trim();
                
                if (spell.matches(FIRST_CHAR_IS_LETTER)) {
                    // Upper-casing puts "abc" and "Abd" in one group A, matching the
                    // case-insensitive sort.
                    curFirstChar = spell.substring(0, 1).toUpperCase();
                } else {
                    curFirstChar = "#";
                }
                
                if (!curFirstChar.equals(fistChar)) {
                    fistChar = curFirstChar;
                    itemData.mFristLetter = curFirstChar;
                    mFristCharIdxs.put(curFirstChar, i + 1);
                }
                
            }
        }
    }
    
    /**
     * 将热度高的作品显示在header上
     * 
     * @param allWorks
     */
    private void setHotWorks(ArrayList<WorksListItemBean> allWorks) {
        ArrayList<WorksListItemBean> hotWorks = new ArrayList<WorksListItemBean>();
        
        for (int i = 0; i < allWorks.size(); i++) {
            if (allWorks.get(i).hot > 0) {
                hotWorks.add(allWorks.get(i));
            }
        }

        if (hotWorks.size() > 1) {
            // Sorted by hot in descending order, for example 9, 5, 2.
            Collections.sort(hotWorks, new Comparator<WorksListItemBean>() {

                @Override
                public int compare(WorksListItemBean lhs, WorksListItemBean rhs) {
                    return rhs.hot - lhs.hot;
                }
            });
        }
        
        mHotWorksViewHepler.setItemData(0, hotWorks);
        
        // The header stays hidden while a search is in progress; cancelSearch shows it again
        // later.
        if (!isSearchIng()) {
            mHotWorksViewHepler.setVisibility(true);
        }
    }
    
    /**
     * A null selection is ignored; otherwise the caller receives "worksName" and "worksId" with
     * RESULT_OK.
     */
    protected void setWorksSelect(WorksListItemBean selectWorks) {
        if (selectWorks != null) {
            Intent in = new Intent();
            in.putExtra("worksName", selectWorks.name);
            in.putExtra("worksId", selectWorks.id);

            setResult(Activity.RESULT_OK, in);
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        switch (v.getId()) {
            case R.id.back_btn:
                // The on-screen back button follows the same path as the system back key.
                onBack();
                break;
            case R.id.cancel_search_btn:
                // Clearing focus fires the focus listener, which runs cancelSearch.
                mSearchEditText.clearFocus();
                break;
                
            case R.id.del_search_text_btn:
                clearSearchText();
                break;

            default:
                break;
        }
    }

    private void clearSearchText() {
        // Setting empty text fires onTextChanged, which shows the full list again while the search
        // box keeps focus.
        mSearchEditText.setText("");
    }
    
    private void showSearch() {
        mRefreshHelper.setCanPullDown(false);
        mCancelSearchBtn.setVisibility(View.VISIBLE);
        mDelSearchTextBtn.setVisibility(View.VISIBLE);
        mSearchCoverView.setVisibility(View.VISIBLE);
        
        // At this point the adapter still holds the unfiltered list, so its rows become the base
        // for filtering.
        mWorksListData.clear();
        mWorksListData.addAll(mAdapter.getAllData());
    }
    

    @Override
    public void onBackPressed() {
        onBack();
    }
    
    private void onBack() {
        // While searching, the first back press only leaves search; a second one closes the
        // activity.
        if(isSearchIng()){
            mSearchEditText.clearFocus();
        } else {
            super.onBackPressed();
        }
    }
    
    private void cancelSearch() {
        mRefreshHelper.setCanPullDown(true);
        // Clearing the text runs filterData with a blank query, which shows the cover layer and
        // header; the lines below must come after it so the cover ends up hidden.
        mSearchEditText.setText("");
        mCancelSearchBtn.setVisibility(View.GONE);
        mDelSearchTextBtn.setVisibility(View.GONE);
        mSearchCoverView.setVisibility(View.GONE);
        mPromptLayoutHelper.hide();
        mSideBarView.setVisibility(View.VISIBLE);
        Utils.hideInputMethod(mSearchEditText);
        
        mHotWorksViewHepler.setVisibility(true);
        // An empty copy, for example when no load has succeeded yet, starts a fresh load instead.
        if (mWorksListData.size() > 0) {
            mAdapter.setData(mWorksListData);
        } else {
            mRefreshHelper.startLoad();
        }
    }
    
    public static class WorksListItemViewHolder extends AbsItemViewHolder<WorksListItemBean> {
        
        private TextView mCatalogText;
        private TextView mNameText;

        @Override
        protected void onCreateView() {
            setConvertView(R.layout.issue_works_list_item);
            
            mCatalogText = (TextView) findViewById(R.id.catalog_text);
            mNameText = (TextView) findViewById(R.id.works_name_text);
        }

        @Override
        protected void onSetItemData() {
            mNameText.setText(mItemData.name);
           
            // Shows the letter only on the first work of each group, and only while the full list
            // is displayed.
            if (sIsItemShowLetter && !StringUtils.isBlank(mItemData.mFristLetter)) {
                mCatalogText.setText(mItemData.mFristLetter);
                mCatalogText.setVisibility(View.VISIBLE);
            } else {
                mCatalogText.setVisibility(View.GONE);
            }
        }
    }
}
