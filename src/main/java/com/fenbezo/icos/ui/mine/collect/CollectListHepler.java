/*
 * Points the shared cos list helper at the collection endpoint: onCreateApiTask builds a
 * PostListOrderlyApiTask, makes this helper its listener and queues the "/Api/Collection/getList"
 * request, and getStatisFrom tags the list as "collectList".
 */
package com.fenbezo.icos.ui.mine.collect;

import com.fenbezo.icos.apitask.PostListOrderlyApiTask;
import com.fenbezo.icos.apitask.base.BaseApiTask;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.cos.AbsCosListHelper;

public class CollectListHepler extends AbsCosListHelper {

    public CollectListHepler(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getStatisFrom() {
        return "collectList";
    }

    @Override
    public BaseApiTask onCreateApiTask() {
        PostListOrderlyApiTask task = new PostListOrderlyApiTask();
        // Registering this helper as the listener is how the fetched page gets back to it.
        task.registerListener(this);
        task.pushRequest(onCreateApiRequest());
        return task;
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        return new ApiRequest("/Api/Collection/getList");
    }

}
