package com.fenbezo.icos.ui.message;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.bean.MessageCommentListItemBean;
import com.fenbezo.icos.framework.utils.ActivityUtils;

/**
 * 评论消息：显示评论内容，回复按钮回复这条评论
 */
public class MessageCommentItemViewHolder extends AbsMessageItemViewHolder<MessageCommentListItemBean> {

    @Override
    protected void onSetItemData() {
        setMessage(mItemData.userId, mItemData.userName, mItemData.userIcon, mItemData.messageTime,
                mItemData.postUserName, mItemData.content, mItemData.firstImg);
        mComment.setText(mItemData.comment);
    }

    @Override
    protected void onReply() {
        ActivityUtils.goToCommentSendActivity(AcgnApp.getTopActivity(), mItemData.postId,
                mItemData.commentId, mItemData.commentId);
    }
}
