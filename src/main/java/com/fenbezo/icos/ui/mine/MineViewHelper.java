/*
 * Load helper for the "mine" page. It inflates the layout holding HomeMineGroup, builds one
 * MineTask with four API requests for the logged-in user, and hands the result to the group view.
 * onForeground shows a login prompt instead of loading when no user is logged in. Otherwise it
 * refreshes the message badge and defers to the base class. Data-change events trigger a reload,
 * and login and push events also update the badge.
 */
package com.fenbezo.icos.ui.mine;

import android.annotation.SuppressLint;
import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.apitask.MineTask;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.ViewUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.loadview.AbsLoadViewHelper;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.login.AccountManager;

public class MineViewHelper extends AbsLoadViewHelper<HomeMineGroupBean> {

    private HomeMineGroup mGroupView;

    public MineViewHelper(BaseActivity activity) {
        super(activity);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateContentView() {
        // mGroupView must be set here because onEvent, onForeground and onDataResult all
        // dereference it.
        View contentView = ViewUtils.getInflater().inflate(
                R.layout.home_mine_layer, null);
        mGroupView = (HomeMineGroup) contentView.findViewById(R.id.mine_group);
        return contentView;
    }

    @Override
    public void onEvent(AcgnEvent event) {
    	LogUtils.d(TAG, "onEvent" + event);
		// Changes to follows, subscriptions, profile or collections all alter what this page
		// shows, so each one requests a reload.
		if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)
				|| event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)
				|| event.isEvent(AcgnEvent.EVENT_USER_INFO_CHANGE)
				|| event.isEvent(AcgnEvent.EVENT_COLLECT_CHANGE)) {
			refreshOnForeground();
		} else if (event.isEvent(AcgnEvent.EVENT_LOGIN_CHANGE)) {
			// A login change that leaves no user logged in does nothing here. The next
			// onForeground shows the login prompt instead.
			if (AccountManager.hasLogined()) {
				refreshOnForeground();
				mGroupView.updateNewMsgCount();
			}
		} else if (event.isEvent(AcgnEvent.EVENT_PUSH_MSG)) {
			// A push message only touches the unread badge; no reload is started.
			mGroupView.updateNewMsgCount();
		}
    }

    @Override
    public void onForeground() {
    	LogUtils.d(TAG, "onForeground isNeedRefresh" + isNeedRefresh());
        //用户没有登录,显示登录引导提示
        if (!AccountManager.hasLogined()) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_LOGIN);
            return; 
        } else {
        	mGroupView.updateNewMsgCount();
        	super.onForeground();
        }
    }

    @Override
    public void onDataResult(HomeMineGroupBean result) {
    	// The result goes through unchanged; HomeMineGroup ignores a null bean.
    	mGroupView.processData(result, AccountManager.getUserId());
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        MineTask task = new MineTask();
        // This helper is the task's listener.
        task.registerListener(this);
        
        // All four requests are keyed by the current user id; only the profile request also
        // carries the token.
        ApiRequest requestMine = new ApiRequest("/Api/User/myUserInfo");
        requestMine.addParam("userId", AccountManager.getUserId());
        requestMine.addParam("token", AccountManager.getToken());
        
        ApiRequest requestFansCount = new ApiRequest("/Api/User/getStatistics");
        requestFansCount.addParam("userId", AccountManager.getUserId());
        
        ApiRequest requestFollowCount = new ApiRequest("/Api/Works/getStatistics");
        requestFollowCount.addParam("userId", AccountManager.getUserId());
        
        ApiRequest requestCollectCount = new ApiRequest("/Api/Collection/count");
        requestCollectCount.addParam("userId", AccountManager.getUserId());
        
        task.pushRequest(requestMine);
        task.pushRequest(requestFansCount);
        task.pushRequest(requestFollowCount);
        task.pushRequest(requestCollectCount);
        return task;
    }
}
