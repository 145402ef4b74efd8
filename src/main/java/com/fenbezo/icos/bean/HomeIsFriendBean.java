/*
 * Mutual follow state between two users, with a toString that prints both flags.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 是否互为好友的返回bean
 */
public class HomeIsFriendBean extends BaseBean {

    //我是否关注对方的返回值
    public boolean follow;

    //对方是否关注自己的返回值
    public boolean followed;

    public String toString() {

        return "HomeIsFriendBean[follow:" + follow + ",followed: " + followed + "]";
    }

}
