/*
 * Holds a work's followed count as an integer.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 原著统计信息
 *
 */
public class WorksStatisticsBean extends BaseBean{

    public int followedCount;
}
