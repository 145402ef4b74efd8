package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 消息列表 点赞
 */
public class MessageLikeListItemBean extends BaseBean{

    // 消息id
    public String messageId;
    // 时间
    public int messageTime;
    // 用户id
    public String userId;
    // 用户昵称
    public String userName;
    // 用户头像
    public String userIcon;
    // 点赞内容(发原贴)
    public String content;
    // 帖子id
    public String postId;
    // 原贴用户昵称
    public String postUserName;
    // 原贴首图
    public String firstImg;
}
