package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class SubscribeBean extends BaseBean {

    /**
     * Every field is a String, including counts, flags and the yyyyMMddHHmmss time, so parse
     * before use.
     */
    public String id;// 帖子id
    public String from;// 1-历史数据帖子 2-实时发的帖子(目前历史数据都返回1，只要实时发的帖子才返回2)
    public String userId;// 用户id
    public String userName;// 用户昵称
    public String userIcon;// 用户头像
    public String content;// 内容
    public String imgUrl;// 图片地址
    public String imgNum;// 图片数量
    public String commentTotal;// 评论总数
    public String praiseTotal;// 点赞总数
    public String isHot;// 是否热门 1-热门 0-不热门
    public String isPraised;// 是否点赞 1-已点  0-未点
    public String createTime;// 发帖时间 yyyyMMddHHmmss
    public String worksId;// 原著id
    public String worksName;// 原著名称

}
