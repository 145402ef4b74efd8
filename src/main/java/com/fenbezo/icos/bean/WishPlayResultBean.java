/*
 * Holds a role id and the total count after wishing.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 许愿结果
 */
public class WishPlayResultBean extends BaseBean{

    public String roleId;// 角色id
    public int total;// 总人数
}
