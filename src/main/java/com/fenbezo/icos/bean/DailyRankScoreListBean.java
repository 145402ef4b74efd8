/*
 * Typed list of daily ranking user-id and score pairs.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseListBean;

public class DailyRankScoreListBean extends BaseListBean<DailyRankScoreBean> {
}
