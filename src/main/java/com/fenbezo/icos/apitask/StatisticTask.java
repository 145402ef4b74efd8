/*
 * Collects three counters for one user from two requests, one to the works statistics endpoint and
 * one to the user statistics endpoint. Both requests are built in the constructor with the same
 * user id and request mode. Calls to the public single-argument pushRequest do nothing, so only
 * those two requests are sent, and start refuses to run for a blank user id. onParse combines both
 * responses into one StatisticsData.
 */
package com.fenbezo.icos.apitask;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.UserStatisticsBean;
import com.fenbezo.icos.bean.WorksStatisticsBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.StringUtils;

import java.util.ArrayList;

public class StatisticTask extends BaseApiTask {

    /**
     * Passed unchanged to each request's setRequestMode.
     */
    private int mRequestMode;

    public static class StatisticsData {
        public int mRssCount;
        public int mFollowedCount;
        public int mFansCount;
    }

    private String mUserId;

    public StatisticTask(String userId, int requestMode) {
        mUserId = userId;
        mRequestMode = requestMode;
        initTask();
    }

    private void initTask() {
        ApiRequest worksStatisticsRequest = new ApiRequest("/Api/Works/getStatistics");
        // Both requests send mUserId; a blank one stops start.
        worksStatisticsRequest.addParam("userId", mUserId);
        worksStatisticsRequest.setRequestMode(mRequestMode);
        super.pushRequest(worksStatisticsRequest);

        ApiRequest userStatisticsRequest = new ApiRequest("/Api/User/getStatistics");
        userStatisticsRequest.addParam("userId", mUserId);
        userStatisticsRequest.setRequestMode(mRequestMode);
        super.pushRequest(userStatisticsRequest);
    }

    @Override
    public boolean start() {
        if (StringUtils.isBlank(mUserId)) {
            return false;
        }
        return super.start();
    }

    /**
     * Empty override, so the task's request set stays fixed to the two from initTask, which goes
     * through super to add them.
     */
    @Override
    @Deprecated
    public void pushRequest(ApiRequest req) {
    }

    @Override
    public Response<StatisticsData> onParse(ArrayList<ApiRequest> reqs) {
        int errorCode = 0;
        String errorMsg = "";
        StatisticsData data = new StatisticsData();
        // The first failed request sets the error and stops the loop. Counters from requests
        // before it are already filled, so data can be partial alongside a non-zero code.
        for (ApiRequest req : reqs) {
            if (req.getErrorCode() != 0) {
                errorCode = req.getErrorCode();
                errorMsg = req.getErrorMsg();
                break;
            }
            if (req.isRequest("/Api/Works/getStatistics")) {
                WorksStatisticsBean worksBean = JsonUtils.parseJson(req.getResponseData(),
                        WorksStatisticsBean.class);
                // The works endpoint's followedCount becomes mRssCount, not mFollowedCount.
                data.mRssCount = worksBean.followedCount;
            }
            if (req.isRequest("/Api/User/getStatistics")) {
                UserStatisticsBean userBean = JsonUtils.parseJson(req.getResponseData(),
                        UserStatisticsBean.class);
                data.mFollowedCount = userBean.followedCount;
                data.mFansCount = userBean.fansCount;
            }
        }
        return new Response<StatisticsData>(errorCode, errorMsg, data, mTag);
    }
}
