/*
 * Per-post counts and flags, without extending the common base bean.
 */
package com.fenbezo.icos.bean;

/**
 * 帖子统计信息
 */
public class PostStatisticsItemBean {

    public String postId;
    public int commentTotal;
    public int praiseTotal;
    public boolean isPraised;
    public boolean isPostExist;
}
