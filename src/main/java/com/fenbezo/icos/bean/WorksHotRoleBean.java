package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 作品列表 热门角色
 *
 */
public class WorksHotRoleBean extends BaseBean{

    /**
     * roleIcon : 2243
     * roleId : 3472
     * roleName : 角色的名字
     * wishedCount : 1345
     * isWished : true
     */
    public boolean isWished;
    /**
     * roleIcon is a string. Rows of these beans make up WorksHotRoleRowBean.rowList.
     */
    public String roleIcon;// 角色头像
    public String roleId;// 角色id
    public String roleName;// 角色名
    public int wishedCount;// 收藏数量

}
