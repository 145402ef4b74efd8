/*
 * One fan or followed user: profile fields, sex, follow and followed flags, a fan count, and a
 * list of subscribed users held as strings.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

import java.util.ArrayList;

public class FansAttentionListItemBean extends BaseBean {

    public String userIcon;

    public String userName;

    public String userId;

    public int vipLevel;
    
    /** 用户性别 */
    public int sex;

    public boolean follow;

    public boolean followed;

    public int fansCount;
    
    /**
     *关注用户列表 
     */
    public ArrayList<String> subscribedList;
    

}
