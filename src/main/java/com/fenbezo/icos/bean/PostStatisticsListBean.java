package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 帖子统计信息列表
 */
public class PostStatisticsListBean extends BaseListBean<PostStatisticsItemBean> {


}
