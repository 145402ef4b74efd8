/*
 * Post list whose items SingleRequestTask keeps in step with PostStatisticsDataCache.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class CosListBean extends BaseListBean<CosListItemBean> {
}
