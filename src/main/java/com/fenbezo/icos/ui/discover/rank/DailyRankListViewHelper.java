/*
 * Adapts the shared user-list helper to daily rankings. It builds a DailyRankApiTask tagged with
 * the ranking URL and queues the score-list GET request on it. Results are parsed as
 * DailyRankListBean and rows are rendered by DailyRankListItemViewHodler.
 */
package com.fenbezo.icos.ui.discover.rank;

import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.bean.DailyRankBean;
import com.fenbezo.icos.bean.DailyRankListBean;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;
import com.fenbezo.icos.ui.discover.userlist.NormalUserListViewHelper;

public class DailyRankListViewHelper extends NormalUserListViewHelper {
    public DailyRankListViewHelper(BaseActivity activity, String url) {
        super(activity, url);
    }

    @Override
    protected Class getJsonDataBeanClazz() {
        return DailyRankListBean.class;
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        DailyRankApiTask baseApiTask = new DailyRankApiTask();
        // The tag must be the URL itself, since DailyRankApiTask compares it with the ranking URLs
        // to choose the score label.
        baseApiTask.setTag(mUrl);
        baseApiTask.registerListener(this);
        ApiRequest rankRequest = onCreateApiRequest();
        // This is the only request queued here; DailyRankApiTask reads its score list from
        // requests.get(0).
        baseApiTask.pushRequest(rankRequest);
        return baseApiTask;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest apiRequest = new ApiRequest(mUrl);
        apiRequest.addParams(getParams());
        apiRequest.setRequestMethod(ApiRequest.METHOD_GET);
        return apiRequest;

    }

    @Override
    protected AcgnAdapter<DailyRankBean> getUserBeanAcgnAdapter() {
        AcgnIconsManager iconsManager = new AcgnIconsManager(mActivity, mAbsListView);
        return new AcgnAdapter<DailyRankBean>(DailyRankListItemViewHodler.class, iconsManager);
    }
}
