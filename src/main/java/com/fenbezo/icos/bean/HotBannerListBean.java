/*
 * Typed list of banner items built on BaseListBean.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class HotBannerListBean extends BaseListBean<HotBannerBean> {
}
