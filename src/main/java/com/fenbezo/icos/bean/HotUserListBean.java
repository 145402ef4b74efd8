package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 热门用户
 *
 */
public class HotUserListBean extends BaseListBean<HotUserBean>{

}
