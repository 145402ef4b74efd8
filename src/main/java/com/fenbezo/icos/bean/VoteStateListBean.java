package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 投票相关状态数据
 */
public class VoteStateListBean extends BaseListBean<VoteStateItemBean>{
}
