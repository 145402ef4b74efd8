/*
 * Holds id, nickname and avatar of one recommended user to follow.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 推荐关注用户列表项
 *
 */
public class RecommendUserItemBean extends BaseBean{

    public String userId;// 用户id
    public String userName;// 用户昵称
    public String userIcon;// 用户头像
}
