/*
 * Pairs a user id with that user's daily ranking score, held as text.
 */
package com.fenbezo.icos.bean;

import com.fenbezo.icos.bean.base.BaseBean;

/**
 * 返回:排行榜日排名分数
 */
public class DailyRankScoreBean extends BaseBean {
    public String userId;
    public String score;
}
