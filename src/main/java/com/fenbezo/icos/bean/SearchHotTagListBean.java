package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 搜索热门tag列表 信息
 *
 */
public class SearchHotTagListBean extends BaseListBean<SearchHotTagBean> {

}
