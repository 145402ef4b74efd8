package com.fenbezo.icos.ui.message;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.SysMsgItemBean;
import com.fenbezo.icos.bean.SysMsgListBean;
import com.fenbezo.icos.bean.msg.BaseMsgBean;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

/**
 * 消息 - 系统消息
 */
public class MessageSysListViewHelper extends AbsMessageListViewHelper<SysMsgListBean> {

    public MessageSysListViewHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getMsgType() {
        return BaseMsgBean.TYPE_SYS;
    }

    @Override
    protected String getUrl() {
        return URLConstants.HOME_MESSAGE_SYS;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        return new AcgnAdapter<SysMsgItemBean>(SysMsgItemViewHolder.class);
    }

    @Override
    protected Class<SysMsgListBean> getJsonDataBeanClazz() {
        return SysMsgListBean.class;
    }

    @Override
    protected void onEmptyData() {
        mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_no_msg);
    }
}
