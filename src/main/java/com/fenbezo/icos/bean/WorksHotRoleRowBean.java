package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

import java.util.ArrayList;

/**
 * 作品列表 热门角色
 *
 */
public class WorksHotRoleRowBean extends BaseBean{

    /**
     * rowList : [{"roleIcon":"2243","roleId":"3472","roleName":"角色的名字","wishedCount":1345,"isWished":true},{"roleIcon":"2243","roleId":"3472","roleName":"角色的名字","wishedCount":1345,"isWished":true},{"roleIcon":"2243","roleId":"3472","roleName":"角色的名字","wishedCount":1345,"isWished":true},{"roleIcon":"2243","roleId":"3472","roleName":"角色的名字","wishedCount":1345,"isWished":true},{"roleIcon":"2243","roleId":"3472","roleName":"角色的名字","wishedCount":1345,"isWished":true}]
     */

    public ArrayList<WorksHotRoleBean> rowList;

}
