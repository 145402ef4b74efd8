/*
 * Builds the home page from four request results read by position: profile, fans and following
 * counts, followed count and published posts. Any failed request ends parsing with its error code
 * and a null message. Count fields are copied only when their bean parsed, and otherwise keep
 * their defaults.
 */
package com.fenbezo.icos.apitask;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.CosListBean;
import com.fenbezo.icos.bean.HomeFansAttenCountBean;
import com.fenbezo.icos.bean.HomeFollowedCountBean;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.bean.HomePageBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;
import com.fenbezo.icos.framework.utils.LogUtils;

import java.util.ArrayList;

public class HomePageTask extends BaseApiTask {


    @Override
    public Response<HomePageBean> onParse(ArrayList<ApiRequest> reqs) {

        // All requests are checked before any is parsed, so a partly filled page is never
        // returned.
        for(ApiRequest req : reqs){
            if(req.getErrorCode() != 0) {
                return new Response(req.getErrorCode(),null);
            }
        }

        // Reading indexes 0 to 3 needs at least four requests in that order, or get() throws.
        ApiRequest request = reqs.get(0);
        ApiRequest requestFansA = reqs.get(1);
        ApiRequest requestFollow = reqs.get(2);
        ApiRequest requestPublish = reqs.get(3);

        HomeMineBean mine = JsonUtils.parseJson(request.getResponseData(), HomeMineBean.class);
        HomeFansAttenCountBean fansa = JsonUtils.parseJson(requestFansA.getResponseData(), HomeFansAttenCountBean.class);
        HomeFollowedCountBean follow = JsonUtils.parseJson(requestFollow.getResponseData(), HomeFollowedCountBean.class);
        CosListBean cosList = JsonUtils.parseJson(requestPublish.getResponseData(), CosListBean.class);

        HomeMineGroupBean bean = new HomeMineGroupBean();
        bean.userinfo = mine;
        if(fansa != null) {
            bean.fansCount = fansa.fansCount;
            bean.followedCount = fansa.followedCount;
        }
        if(follow != null){
            // The followed count from the third request is stored as rssCount, apart from the
            // followedCount taken from the second.
            bean.rssCount = follow.followedCount;
        }
        HomePageBean homePage = new HomePageBean();
        homePage.mineGroup = bean;
        homePage.cosList = cosList;

        // mine, cosList or cosList.list may be null, as for a user with no posts.
        LogUtils.d("devtag", "mine: " + (mine == null ? null : mine.userName) +
                              ", cosList: " + (cosList == null || cosList.list == null ? null : cosList.list.size()));

        return new Response(homePage);
    }
}
