package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 热门帖子
 *
 */
public class PostIdListBean extends BaseListBean<PostIdBean> {

}
