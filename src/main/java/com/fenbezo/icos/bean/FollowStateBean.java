/*
 * Follow state after a follow action, with the follow and followed flags and the user's fan count.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class FollowStateBean extends BaseBean {

    /**
     * 是否关注
     */
    public boolean follow;

    /**
     * 是否被关注
     */
    public boolean followed;

    /**
     * 关注结果里响应该用户的关注数
     */
    public int fansCount;

}
