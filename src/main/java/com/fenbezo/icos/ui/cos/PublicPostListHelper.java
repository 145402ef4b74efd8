/*
 * Supplies the public hall's post list by naming only the public post list endpoint and the
 * statistics source tag, while AbsCosListHelper does the loading and display.
 */
package com.fenbezo.icos.ui.cos;

import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;

/**
 * 大厅页面的帖子列表Helper类
 *
 */
public class PublicPostListHelper extends AbsCosListHelper {


    public PublicPostListHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected ApiRequest onCreateApiRequest() {
        return new ApiRequest("/Api/Post/publicPostList");
    }

    @Override
    protected String getStatisFrom() {
        return "public_list";
    }
}
