package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 原著角色列表
 */
public class RoleListBean extends BaseListBean<RoleListItemBean> {

}
