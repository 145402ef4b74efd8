/*
 * Loads works search results from "/Api/Search/works", building on the RSS works list helper for
 * paging and display. It sends the current user id and the keyword taken from a topmost
 * SearchActivity. It reloads on foreground only when that keyword has changed, and on network
 * errors it offers a tap-to-retry prompt.
 */
package com.fenbezo.icos.ui.search;

import android.app.Activity;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.login.AccountManager;
import com.fenbezo.icos.ui.works.RssWorksListViewHelper;

import java.util.HashMap;

public class SearchWorksListViewHelper extends RssWorksListViewHelper {

    /**
     * Last keyword loaded; the empty start makes the first non-empty keyword trigger a load.
     */
    private String mLastKeyword ="";

    public SearchWorksListViewHelper(BaseActivity activity) {
        super(activity, "/Api/Search/works", new HashMap<String, String>());
    }

    @Override
    protected HashMap<String, String> getParams() {
        // The keyword is read fresh for each request, so later pages follow the search box.
        HashMap<String, String> params = super.getParams();
        params.put("userId", AccountManager.getUserId());
        params.put("keyword", getKeyword());
        return params;
    }

    private String getKeyword() {
        Activity activity = AcgnApp.getInstance().getTopActivity();
        String keyword = "";
        if (activity != null && activity instanceof SearchActivity){
            keyword = ((SearchActivity) activity).getSearchKeyWord();
        }

        return keyword;
    }

    @Override
    public void onForeground() {
        super.onForeground();
        String keyword = getKeyword();
        // A null keyword is ignored, and an unchanged one skips the reload.
        if (keyword != null && !keyword.equals(mLastKeyword)) {
            mLastKeyword = getKeyword();
            refreshOnForeground();
        }
    }

    @Override
    public void refreshOnForeground() {
        // Old results are dropped before reloading so they never mix with results for the new
        // keyword.
        mAdapter.clearData();
        super.refreshOnForeground();
    }

    @Override
    protected boolean onError(int errorCode) {
        // The retry click calls refreshOnForeground, which clears the list and refetches using the
        // keyword current at click time.
        if (ErrorCode.isNetWorkError(errorCode)) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_NET, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshOnForeground();
                }
            });
        }
        return super.onError(errorCode);
    }
}
