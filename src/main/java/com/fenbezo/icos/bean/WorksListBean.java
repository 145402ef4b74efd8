package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 作品列表
 */
public class WorksListBean extends BaseListBean<WorksListItemBean> {

}
