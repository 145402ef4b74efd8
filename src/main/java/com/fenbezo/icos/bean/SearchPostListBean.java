package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 搜索帖子结果
 */
public class SearchPostListBean extends BaseListBean<SearchPostListItemBean>{

}
