package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 返回个人信息的包装类
 */
public class HomeMineGroupBean extends BaseBean {

    /**
     * 个人的信息
     */
    public HomeMineBean userinfo;

    /**
     * 关注的数量
     */
    public int followedCount;

    /**
     * 收藏的数量
     */
    public int collectCount;

    /**
     * 粉丝数量
     */
    public int fansCount;

    /**
     * 该值0表示无新更新数据,大于0表示有更新数据(数字代表资料更新总数)
     */
    public int rssCount;
}
