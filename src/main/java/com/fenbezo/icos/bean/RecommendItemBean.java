package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class RecommendItemBean extends BaseBean{

    public static final int
            TYPE_WORKS = 0,
            TYPE_USER = 1;

    /**
     * type takes TYPE_WORKS (0) or TYPE_USER (1), as defined above.
     */
    public int type;// 类型 0：作品 1：用户
    public String id;// 作品id
    public String name;// 作品名字
    public String icon;// 图片url
    public boolean isSecected;// 是否被选择

}
