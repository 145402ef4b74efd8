package com.fenbezo.icos.bean;

import java.util.ArrayList;

public class WorksItemInfoBean extends WorksBaseInfoBean{

    /**
     * rssTotal : 50334800
     * tag : ds
     * isSubscribed : true
     */

    public int rssTotal;// 订阅量   "pk":"10",// 用它表示的热度
    public int postTotal;
    /**
     * tag is a list of strings, not a single tag.
     */
    public ArrayList<String> tag;// 标签
    public boolean isSubscribed;// 是否已订阅
}
