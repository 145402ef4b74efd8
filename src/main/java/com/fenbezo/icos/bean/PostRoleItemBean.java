/*
 * Holds one role's id and name for a post.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

public class PostRoleItemBean extends BaseBean {
    public String
            roleId,// 角色id
            roleName;// 角色名字
}
