/*
 * Drives the friends' post list. It loads posts from the friends endpoint through the shared list
 * logic of AbsCosListHelper. When that list comes back empty, it asks the statistics service
 * whether the user subscribes to or follows anyone, and uses the answer to pick the right empty
 * prompt. Subscription and follow change events trigger a refresh, and a user who is not logged in
 * sees only the no-login prompt.
 */
package com.fenbezo.icos.ui.cos;

import android.view.View;

import com.fenbezo.icos.apitask.StatisticTask;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.constant.ErrorCode;
import com.fenbezo.icos.framework.listener.AcgnEvent;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.task.ApiTask;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.pulltorefresh.PromptLayoutHelper;
import com.fenbezo.icos.ui.login.AccountManager;

/**
 * 朋友页面的帖子列表Helper类
 *
 */
public class FriendPostListHelper extends AbsCosListHelper {

    public FriendPostListHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onForeground() {
        // Without a login the list is never loaded; the base foreground handling runs only for a
        // logged-in user.
        if (!AccountManager.hasLogined()) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_LOGIN);
        }else {
            super.onForeground();
        }
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        return new ApiRequest("/api/Post/friendsPostList");
    }

    @Override
    protected void onEmptyData() {
        // An empty list is not shown directly: a loading state covers the wait while StatisticTask
        // fetches the current user's counts in refresh mode.
        mPromptLayoutHelper.showLoading();
        StatisticTask statisticTask = new StatisticTask(AccountManager.getUserId(), ApiRequest.MODE_REFRESH);
        statisticTask.registerListener(new ApiTask.IApiResponseListener<StatisticTask.StatisticsData>() {
            @Override
            public boolean onResult(Response<StatisticTask.StatisticsData> result) {
                boolean handled = true;
                if (result.getErrorCode() != 0) {
                    // On failure the loading state is hidden first, then a network error may
                    // replace it with a retry prompt, and onError decides what this listener
                    // returns.
                    mPromptLayoutHelper.hide();
                    handlerStatisticErrorCode(result.getErrorCode());
                    handled = onError(result.getErrorCode());
                } else {
                    StatisticTask.StatisticsData statisticsData = result.getData();
                    // Either count above zero means the user has friends who simply posted
                    // nothing, e.g. 0 subscriptions and 3 follows gives the friend-no-post prompt;
                    // both at zero gives the no-friend prompt.
                    if (statisticsData.mRssCount > 0 || statisticsData.mFollowedCount > 0) {
                        mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_FRIEND_NO_POST);
                    } else {
                        mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_FRIEND);
                    }
                }
                return handled;
            }
        });
        statisticTask.start();
    }

    private void handlerStatisticErrorCode(int errorCode) {
        // Only network errors get a prompt here, and tapping it reloads the list through
        // refreshOnForeground.
        if (ErrorCode.isNetWorkError(errorCode)) {
            mPromptLayoutHelper.showPrompt(PromptLayoutHelper.TYPE_NO_NET, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshOnForeground();
                }
            });
        }
    }

    @Override
    public void onEvent(AcgnEvent event) {
        super.onEvent(event);
        if (event.isEvent(AcgnEvent.EVENT_RSS_CHANGE)) {
            refreshOnForeground();
        } else if (event.isEvent(AcgnEvent.EVENT_FOLLOW_CHANGE)) {
            // 关注状态发生变化需要刷新Post列表
            refreshOnForeground();
        }
    }

    @Override
    protected String getStatisFrom() {
        return "follow_list";
    }
}
