/*
 * Post list item extended with an activity vote count and a vote state.
 */
package com.fenbezo.icos.bean;

public class ActivityDetailItemBean extends CosListItemBean {

    // 参与该活动本条动态的人数
    public int voteCount;

    // 投票状态
    public int voteState;
}
