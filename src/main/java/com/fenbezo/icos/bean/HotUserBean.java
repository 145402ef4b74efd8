/*
 * Extends the followed-user fields with a list of subscribed strings and string sex codes.
 */
package com.fenbezo.icos.bean;

import java.util.ArrayList;

/**
 * 热门cos详情
 *
 */
public class HotUserBean extends NormalUserBean {

    public static final String
            SEX_UNKNOWN = "0",// 未知
            SEX_WOMEN = "1",// 女
            SEX_MAN = "2";// 男

    public ArrayList<String> subscribedList;
}
