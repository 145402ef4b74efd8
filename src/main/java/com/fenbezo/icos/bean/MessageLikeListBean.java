package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 消息列表 点赞
 */
public class MessageLikeListBean extends BaseListBean<MessageLikeListItemBean>{

}
