/*
 * Fan and followed counts for a user's home page.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class HomeFansAttenCountBean extends BaseBean {

    public int fansCount;
    /**
     * 关注的数量
     */
    public int followedCount;

}
