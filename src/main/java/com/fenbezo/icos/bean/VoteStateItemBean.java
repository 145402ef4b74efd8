package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 投票相关状态数据列表内容项
 */
public class VoteStateItemBean extends BaseBean {

    public static final int
            STATE_NONE = 0,// 无用的状态
            STATE_VOTED = 1,// 已经投过了
            STATE_CAN_VOTE = 2,// 可以投票
            STATE_CANNOT_VOTE = 3,// 达到投票上限了
            STATE_ACTIVITY_END = 4;// 活动已经结束



    /**
     * postId : 1311
     * voteState : 2 ## 当前投票状态
     * voteCount : 11234234 ## 给当前帖子投票数
     */

    public String postId;
    /**
     * Holds one of the STATE_* codes 0 to 4. voteCount is the total for this post.
     */
    public int voteState;
    public int voteCount;
}
