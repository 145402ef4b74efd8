/*
 * Holds a user's followed count and fan count as integers.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class UserStatisticsBean extends BaseBean{


    /**
     * followedCount : 3
     * fansCount : 100
     */

    public int followedCount;
    public int fansCount;
}
