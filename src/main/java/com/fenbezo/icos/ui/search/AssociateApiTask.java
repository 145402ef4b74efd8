/*
 * Fetches search suggestions for a keyword by sending two requests in one task, one for matching
 * users and one for matching works. The constructor queues both requests. onParse runs after they
 * return and reports the first failing request's error, if any. Otherwise it merges the parsed
 * results into one AssociateListBean, with works first and users after.
 */
package com.fenbezo.icos.ui.search;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.AssociateListBean;
import com.fenbezo.icos.bean.AssociateUserListBean;
import com.fenbezo.icos.bean.AssociateWorksListBean;
import com.fenbezo.icos.bean.base.Response;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.framework.utils.JsonUtils;

import java.util.ArrayList;

public class AssociateApiTask extends BaseApiTask {
    /**
     * Sent as the count parameter of the user suggestion request.
     */
    private static final String DETAIL_USER_MAX = "5";

    /**
     * Sent as the count parameter of the works suggestion request.
     */
    private static final String DETAIL_WORKS_MAX = "3";

    public AssociateApiTask(String keyword) {
        pushRequest(createAssociateUserReq(keyword));
        pushRequest(createAssociateWorksReq(keyword));
    }

    @Override
    public Response<AssociateListBean> onParse(ArrayList<ApiRequest> reqs) {
        Response<AssociateListBean> response = null;
        for (ApiRequest req : reqs) {
            // One failed request fails the whole response, so the caller never sees half the
            // suggestions.
            if (req.getErrorCode() != 0) {
                response = new Response<AssociateListBean>(req.getErrorCode(), req.getErrorMsg());
                return response;
            }
        }

        AssociateListBean dataList = getAssociateList(reqs);
        response = new Response<AssociateListBean>(dataList);
        return response;
    }

    private AssociateListBean getAssociateList(ArrayList<ApiRequest> reqs) {
        AssociateListBean dataList = new AssociateListBean();
        AssociateUserListBean userList = getAssociateUserList(reqs);
        AssociateWorksListBean worksList = getAssociateWorksList(reqs);

        // Works go first. A list that is absent or fails to parse is skipped, so if both fail to
        // parse the result is an empty list rather than an error.
        if (worksList != null) {
            dataList.list.addAll(worksList.list);
        }

        if (userList != null) {
            dataList.list.addAll(userList.list);
        }

        return dataList;
    }

    private AssociateUserListBean getAssociateUserList(ArrayList<ApiRequest> reqs) {
        AssociateUserListBean userList = null;
        // Requests are matched by URL, not by their position in the queue.
        for (ApiRequest req : reqs) {
            if (("/Api/Search/userSuggestion").equals(req.getUrlConstant())) {
                userList = JsonUtils.parseJson(req.getResponseData(),
                        AssociateUserListBean.class);
                break;
            }
        }
        return userList;
    }

    private AssociateWorksListBean getAssociateWorksList(ArrayList<ApiRequest> reqs) {
        AssociateWorksListBean worksList = null;
        for (ApiRequest req : reqs) {
            if (("/Api/Search/workSuggestion").equals(req.getUrlConstant())) {
                worksList = JsonUtils.parseJson(req.getResponseData(),
                        AssociateWorksListBean.class);
                break;
            }
        }
        return worksList;
    }

    private ApiRequest createAssociateUserReq(String keyword) {
        ApiRequest request = new ApiRequest("/Api/Search/userSuggestion");
        request.addParam("keyword", keyword);
        request.addParam("count", DETAIL_USER_MAX);
        return request;
    }

    private ApiRequest createAssociateWorksReq(String keyword) {
        ApiRequest request = new ApiRequest("/Api/Search/workSuggestion");
        request.addParam("keyword", keyword);
        request.addParam("count", DETAIL_WORKS_MAX);
        return request;
    }
}
