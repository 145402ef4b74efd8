/*
 * Holds the recommended works in a plain List field.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

import java.util.List;

/**
 * 推荐关注的作品列表
 *
 */
public class RecommendRssListBean extends BaseBean{

    public List<RecommendRssItemBean> list;
}
