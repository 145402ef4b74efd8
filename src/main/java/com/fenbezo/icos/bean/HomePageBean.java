package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 首页
 * 
 */
public class HomePageBean extends BaseBean {

    /**
     * 个人信息
     */
    public HomeMineGroupBean mineGroup;

    /**
     * 未关注
     */
    public SubscribeListBean ta;

    /**
     * 动态
     */
    public CosListBean cosList;

}
