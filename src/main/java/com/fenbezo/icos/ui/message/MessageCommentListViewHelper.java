package com.fenbezo.icos.ui.message;

import android.view.View;
import android.widget.AdapterView;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.MessageCommentListBean;
import com.fenbezo.icos.bean.MessageCommentListItemBean;
import com.fenbezo.icos.bean.msg.BaseMsgBean;
import com.fenbezo.icos.framework.constant.URLConstants;
import com.fenbezo.icos.framework.imgload.AcgnIconsManager;
import com.fenbezo.icos.framework.utils.ActivityUtils;
import com.fenbezo.icos.ui.base.BaseActivity;
import com.fenbezo.icos.ui.base.adapter.AcgnAdapter;

/**
 * 消息 - 评论我的，点一行进入原帖
 */
public class MessageCommentListViewHelper extends AbsMessageListViewHelper<MessageCommentListBean> {

    public MessageCommentListViewHelper(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getMsgType() {
        return BaseMsgBean.TYPE_COMMENT;
    }

    @Override
    protected String getUrl() {
        return URLConstants.HOME_MESSAGE_COMMENT;
    }

    @Override
    protected AcgnAdapter initAdapter() {
        return new AcgnAdapter<MessageCommentListItemBean>(MessageCommentItemViewHolder.class,
                new AcgnIconsManager(mActivity, mAbsListView));
    }

    @Override
    protected Class<MessageCommentListBean> getJsonDataBeanClazz() {
        return MessageCommentListBean.class;
    }

    @Override
    protected void onEmptyData() {
        mPromptLayoutHelper.showImgMsgPrompt(R.drawable.prompt_msg_comment_empty);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageCommentListItemBean item = (MessageCommentListItemBean) mAdapter.getItem(position);
        ActivityUtils.gotoPostDetail(mActivity, item.postId, "");
    }
}
