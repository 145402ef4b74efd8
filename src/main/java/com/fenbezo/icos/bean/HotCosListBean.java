package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

/**
 * 热门cos
 */
public class HotCosListBean extends BaseListBean<HotCosBean> {

}
