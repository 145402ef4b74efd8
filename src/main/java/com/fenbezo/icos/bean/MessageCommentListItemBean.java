package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 消息列表 评论
 */
public class MessageCommentListItemBean extends BaseBean{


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
    // 内容(发原贴)
    public String content;
    // 帖子id
    public String postId;
    // 原贴用户昵称
    public String postUserName;
    // 评论Id
    public String commentId;
    // 评论内容
    public String comment;
    // 原贴首图
    public String firstImg;
}
