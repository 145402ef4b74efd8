/*
 * Adds follow flags and fan count to basic user info.
 */
package com.fenbezo.icos.bean;

public class NormalUserBean extends UserBasicInfoBean{
    public boolean followed;// 是否已关注,后台返回
    public boolean follow;// 是否已关注,手动修改
    public int fansCount;// 粉丝数

}
