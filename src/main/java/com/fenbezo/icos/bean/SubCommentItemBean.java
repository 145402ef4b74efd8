/*
 * Holds one reply comment with its author's basic info inherited. It reports SUB_COMMENT so a
 * multi-item adapter can choose the row type for reply entries.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.ui.base.adapter.AcgnMultItemAdapter;
import com.fenbezo.icos.ui.base.adapter.MultItemType;

public class SubCommentItemBean extends UserBasicInfoBean implements AcgnMultItemAdapter.IMultItemData{

    public String
            id,// 评论id
            content,// 评论内容
            replyUserId,// 回复用户id
            replyUserName;// 回复用户昵称
    public int time;// 时间


    @Override
    public int getMultItemType() {
        return MultItemType.SUB_COMMENT;
    }
}
