/*
 * Loads the discover page by queueing three requests: banners at position 1, hot list 1 and at
 * most three showing activities. onParse matches each result by path and fills one
 * HomeDiscoverBean. An error on the banner or hot-list request fails the whole response. The
 * activity result is parsed without its error code being checked.
 */
package com.fenbezo.icos.apitask;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.HomeDiscoverBean;
import com.fenbezo.icos.bean.HotBannerListBean;
import com.fenbezo.icos.bean.HotCosListBean;
import com.fenbezo.icos.bean.ShowingActivityListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;

import java.util.ArrayList;

public class DiscoverTask extends BaseApiTask {
    private static final int DEFAULT_POST_COUNT = 3;

    public DiscoverTask() {
        ApiRequest requestBanner = new ApiRequest("/Api/Banners/popular");
        requestBanner.addParam("pos", "1");

        ApiRequest requestHotCos = new ApiRequest("/Api/Post/HotList");
        requestHotCos.addParam("listId", "1");

        ApiRequest requestActivity = new ApiRequest("/Api/Activity/getShowing");
        requestActivity.addParam("count", String.valueOf(DEFAULT_POST_COUNT));

        pushRequest(requestBanner);
        pushRequest(requestHotCos);
        pushRequest(requestActivity);
    }

    @Override
    public Response<HomeDiscoverBean> onParse(ArrayList<ApiRequest> reqs) {
        HomeDiscoverBean discover = new HomeDiscoverBean();
        for (ApiRequest request : reqs) {
            // The banner and hot-list data are read by index 0 and 1, which matches the order the
            // constructor pushes them in.
            if (request.isRequest("/Api/Banners/popular")) {
                if(request.getErrorCode() == 0) {
                    discover.banner = JsonUtils.parseJson(reqs.get(0).getResponseData(), HotBannerListBean.class);
                }else {
                    return new Response(request.getErrorCode(),request.getErrorMsg());
                }
            }else if (request.isRequest("/Api/Post/HotList")){
                if(request.getErrorCode() == 0) {
                    discover.cosList = JsonUtils.parseJson(reqs.get(1).getResponseData(), HotCosListBean.class);
                }else {
                    return new Response(request.getErrorCode(),request.getErrorMsg());
                }
            }else if (request.isRequest("/Api/Activity/getShowing")){
                // A failed activity request does not abort the page; whatever parseJson makes of
                // its data is stored.
                discover.showingActivityList= JsonUtils.parseJson(request.getResponseData(), ShowingActivityListBean.class);
            }
        }
        return new Response(discover);
    }
}
