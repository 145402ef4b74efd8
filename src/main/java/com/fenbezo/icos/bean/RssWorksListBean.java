package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * cos热门列表
 *
 */
public class RssWorksListBean extends BaseListBean<WorksItemInfoBean> {

}
