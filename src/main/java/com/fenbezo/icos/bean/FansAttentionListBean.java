/*
 * Typed list of fan or followed users built on BaseListBean.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class FansAttentionListBean extends BaseListBean<FansAttentionListItemBean> {
}
