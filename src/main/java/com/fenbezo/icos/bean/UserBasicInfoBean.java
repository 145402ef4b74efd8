/*
 * Basic user fields inherited by several user and post beans.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 用户信息
 *
 */
public class UserBasicInfoBean extends BaseBean {

    public String sex;
    public String userIcon;
    public String userId;
    public String userName;
    public int vipLevel;//0-4,固定等级
}
