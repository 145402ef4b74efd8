/*
 * User in the daily ranking, with a score description kept as displayable text.
 */
package com.fenbezo.icos.bean;

public class DailyRankBean extends NormalUserBean {
    // 日排名的排名分数Des
    public CharSequence scoreDes;
}
