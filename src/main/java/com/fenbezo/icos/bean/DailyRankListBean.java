/*
 * Typed list of daily ranking users built on BaseListBean.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class DailyRankListBean extends BaseListBean<DailyRankBean> {
}
