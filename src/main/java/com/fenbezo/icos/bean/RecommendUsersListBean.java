/*
 * Holds the recommended users in a plain List field.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

import java.util.List;

/**
 * 推荐关注用户列表
 *
 */
public class RecommendUsersListBean extends BaseBean{

    public List<RecommendUserItemBean> list;
}
