/*
 * Holds a post's praise total and state after praising.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 点赞结果
 */
public class PraiseResultBean extends BaseBean{

    public String postId;
    public int praiseTotal;
    public boolean isPraised;
}
