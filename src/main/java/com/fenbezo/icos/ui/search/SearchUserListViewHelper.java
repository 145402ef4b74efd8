/*
 * Loads user search results from the "/Api/Search/user" endpoint into a list, reusing the parent
 * user-list helper for paging and display. Each request carries the current user id and the
 * keyword read from the top activity when that activity is a SearchActivity. On return to the
 * foreground the list is cleared and reloaded only if that keyword differs from the one last
 * loaded. Network errors show a no-network prompt, and tapping it reloads.
 */
package com.fenbezo.icos.ui.search;

import android.app.Activity;
import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.bean.SearchUserBean;
import com.fenbezo.icos.bean.SearchUserListBean;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.discover.userlist.NormalUserListViewHelper;
import com.fenbezo.icos.ui.login.AccountManager;

import java.util.HashMap;

public class SearchUserListViewHelper extends NormalUserListViewHelper {

    /**
     * Keyword of the last foreground reload; starting empty means an empty keyword never triggers
     * a reload, while the first non-empty one does.
     */
    private String mLastKeyword ="";

    public SearchUserListViewHelper(BaseActivity activity) {
        super(activity, "/Api/Search/user", new HashMap<String, String>());
    }

    @Override
    protected HashMap<String, String> getParams() {
        // Adds userId and keyword to the parent's parameters; the keyword is read again on every
        // call, so each page request uses what the search screen currently holds.
        HashMap<String, String> params = super.getParams();
        params.put("userId", AccountManager.getUserId());
        params.put("keyword", getKeyword());
        return params;
    }

    @Override
    protected Class getJsonDataBeanClazz() {
        return SearchUserListBean.class;
    }

    @Override
    protected AcgnAdapter<SearchUserBean> getUserBeanAcgnAdapter() {
        // Rows are built by SearchUserListItemViewHodler, with icons loaded through an
        // AcgnIconsManager bound to this helper's list view.
        Class itemClass = SearchUserListItemViewHodler.class;
        AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity, mAbsListView);

        return new AcgnAdapter<SearchUserBean>(itemClass, iconsManager);
    }

    /**
     * Falls back to an empty string when the top activity is absent or not a SearchActivity;
     * getSearchKeyWord itself may still return null, which onForeground checks.
     */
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
        // Example: last keyword "cos" and current "cosplay" stores "cosplay" and reloads; the same
        // keyword again does nothing, so coming back to the screen does not refetch.
        if (keyword != null && !keyword.equals(mLastKeyword)) {
            mLastKeyword = getKeyword();
            refreshOnForeground();
        }
    }

    @Override
    public void refreshOnForeground() {
        // Clearing first keeps rows from the previous keyword off screen while the new request
        // runs.
        mAdapter.clearData();
        super.refreshOnForeground();
    }

    @Override
    protected boolean onError(int errorCode) {
        // Only network errors get the retry prompt; every error code still goes to the parent,
        // whose result is returned.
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
