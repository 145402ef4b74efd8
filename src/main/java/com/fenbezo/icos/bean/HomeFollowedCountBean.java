/*
 * Followed count alone, for a user's home page.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class HomeFollowedCountBean extends BaseBean {

    /**
     * 关注的数量
     */

    public int followedCount;
}
