/*
 * Builds the profile group from three required request results read by position: profile, fans and
 * following counts, and followed count. An optional fourth result supplies the collect count. Any
 * failed request returns its code and message in place of data. The parsed beans are also kept in
 * fields after each call.
 */
package com.fenbezo.icos.apitask;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.HomeFansAttenCountBean;
import com.fenbezo.icos.bean.HomeFollowedCountBean;
import com.fenbezo.icos.bean.HomeMineBean;
import com.fenbezo.icos.bean.HomeMineGroupBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineTask extends BaseApiTask {

    private HomeMineBean mMineBean;
    private HomeFansAttenCountBean mFansAttenCountBean;
    private HomeFollowedCountBean mRssCountBean;

    @Override
    public Response<HomeMineGroupBean> onParse(ArrayList<ApiRequest> reqs) {
        for(ApiRequest req : reqs){
            if(req.getErrorCode() != 0)
                return new Response(req.getErrorCode(),req.getErrorMsg());
        }
        // Indexes 0 to 2 must exist in this order, or get() throws.
        ApiRequest request = reqs.get(0);
        ApiRequest requestFansA = reqs.get(1);
        ApiRequest requestFollow = reqs.get(2);

        mMineBean = JsonUtils.parseJson(request.getResponseData(), HomeMineBean.class);
        mFansAttenCountBean = JsonUtils.parseJson(requestFansA.getResponseData(), HomeFansAttenCountBean.class);
        mRssCountBean = JsonUtils.parseJson(requestFollow.getResponseData(), HomeFollowedCountBean.class);
        HomeMineGroupBean bean = new HomeMineGroupBean();
        // optInt gives 0 when "count" is missing. Bad JSON only prints the stack trace and leaves
        // collectCount at its default, so the rest is still returned.
        if(reqs.size()>3){
            try {
                ApiRequest requestCollect = reqs.get(3);
                JSONObject obj = new JSONObject(requestCollect.getResponseData());
                bean.collectCount = obj.optInt("count");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bean.userinfo = mMineBean;
        if(mFansAttenCountBean != null) {
            bean.fansCount = mFansAttenCountBean.fansCount;
            bean.followedCount = mFansAttenCountBean.followedCount;
        }
        // The followed count of the third request becomes rssCount, apart from the followedCount
        // copied above.
        if(mRssCountBean != null){
            bean.rssCount = mRssCountBean.followedCount;
        }
        return new Response(bean);
    }
}
