package com.fenbezo.icos.ui.message;

import com.fenbezo.icos.bean.base.BaseListBean;
import com.fenbezo.icos.framework.task.ApiRequest;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.loadview.AbsListViewHelper;

/**
 * 消息列表（评论、赞、系统）的基类：请求消息页 "userId" 的消息；列表显示即为已读，有新消息时清掉这一类的数量，
 * 并绕过缓存从服务器刷新。
 */
public abstract class AbsMessageListViewHelper<D extends BaseListBean> extends AbsListViewHelper<D> {

    public AbsMessageListViewHelper(BaseActivity activity) {
        super(activity);
    }

    /**
     * BaseMsgBean.TYPE_*
     */
    protected abstract int getMsgType();

    protected abstract String getUrl();

    @Override
    protected ApiRequest onCreateApiRequest() {
        ApiRequest request = new ApiRequest(getUrl());
        request.addParam("userId", mActivity.getIntent().getStringExtra("userId"));
        return request;
    }

    @Override
    public void onForeground() {
        if (MsgMgr.getNewMsgCount(getMsgType()) > 0) {
            MsgMgr.clearNewMsgCount(getMsgType());
            refreshOnForeground();
        }
        super.onForeground();
    }
}
