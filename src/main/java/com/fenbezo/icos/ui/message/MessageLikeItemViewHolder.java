package com.fenbezo.icos.ui.message;

import android.view.View;

import com.fenbezo.icos.R;
import com.fenbezo.icos.bean.MessageLikeListItemBean;

/**
 * 赞消息：评论区显示"赞了你的帖子"，没有回复按钮
 */
public class MessageLikeItemViewHolder extends AbsMessageItemViewHolder<MessageLikeListItemBean> {

    @Override
    protected void onCreateView() {
        super.onCreateView();
        mReply.setVisibility(View.GONE);
        mComment.setText(R.string.home_message_item_like_content);
    }

    @Override
    protected void onSetItemData() {
        setMessage(mItemData.userId, mItemData.userName, mItemData.userIcon, mItemData.messageTime,
                mItemData.postUserName, mItemData.content, mItemData.firstImg);
    }
}
