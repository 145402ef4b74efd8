package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 作品列表 热门角色列表
 */
public class WorksHotRoleListBean extends BaseListBean<WorksHotRoleBean>{


}
