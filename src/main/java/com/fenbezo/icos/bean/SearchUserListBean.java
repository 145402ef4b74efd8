package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 搜索结果
 */
public class SearchUserListBean extends BaseListBean<SearchUserBean>{

}
