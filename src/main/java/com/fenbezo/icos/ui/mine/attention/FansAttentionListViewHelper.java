/*
 * List helper that loads one user's fans or followings from a single endpoint. The view type
 * decides the list: "discoverFans" maps to list id "1" and anything else to "2". The user id is
 * set by the activity. The helper builds the request, parses into FansAttentionListBean and feeds
 * FansAttentionAdapter. Its empty-state prompt depends on the list type and on whether the list
 * belongs to the current user. Follow-change events update the matching row instead of reloading.
 */
package com.fenbezo.icos.ui.mine.attention;

import android.view.View;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.FansAttentionListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.login.AccountManager;

public class FansAttentionListViewHelper extends
        AbsListViewHelper<FansAttentionListBean> {
    //用户ID
    private String mUserId;
    private String mViewType;
    private FansAttentionAdapter mAdapter;

    public FansAttentionListViewHelper(BaseActivity activity,
            String viewType) {
        super(activity);
        mViewType = viewType;
    }

    /**
     * Must be called before the request is built, or the userId parameter goes out unset.
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onEvent(AcgnEvent event) {
        if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)) {
        	// The event data is read as an Object array holding the follow flag at index 0 and the
        	// user id at index 1.
        	Object[] data = (Object[]) event.getData();
        	String userId = (String) data[1];
        	boolean follow = (Boolean) data[0];
        	mAdapter.updateItemData(userId, follow);
        }
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest request = new ApiRequest(getUrl());
        // Maps the view type back to the list id used by FansAttentionActivity.
        request.addParam("listId", "discoverFans".equals(mViewType) ? FansAttentionActivity.LIST_ID_FANS : FansAttentionActivity.LIST_ID_ATTEN);
        request.addParam("userId", mUserId);
        return request;
    }

    private String getUrl() {
        return "/Api/Followuser/userList";
    }

    @Override
    protected AcgnAdapter initAdapter() {
        // Kept in a field because onEvent and isDataEmpty use it, so both rely on initAdapter
        // having run.
        mAdapter = new FansAttentionAdapter(new AcgnIconsManager(mActivity));
        return mAdapter;
    }

    @Override
    protected Class<FansAttentionListBean> getJsonDataBeanClazz() {
        return FansAttentionListBean.class;
    }
    
    @Override
    protected void onEmptyData() {
    	//粉丝空数据状态
        if ("discoverFans".equals(mViewType)) {
            mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_empty_fans);
        } 
        //关注列表空数据状态
        else {
            //自己的关注列表,若为空,提示用户到热门作者列表找新鲜作者
            if (AccountManager.getUserId().equals(mUserId)) {
                mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_EMPTY_FOLLOW, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.goToHotUserListActivity(AcgnApp.getTopActivity());
                    }
                });
            }
            //其他用户的关注列表,若为空,提示信息
            else {
                // Someone else's empty follow list gets a plain image prompt.
                mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_nothing);
            }
        }
    }
    
    public boolean isDataEmpty() {
    	// True when the adapter currently holds no rows.
    	return mAdapter.getAllData().isEmpty();
    }
}
