package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 消息列表 评论
 */
public class MessageCommentListBean extends BaseListBean<MessageCommentListItemBean>{

}
